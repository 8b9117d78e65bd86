/*
 * Collects shared string and number constants: XML element names that the reply handlers match on,
 * service addresses, keys for passing values between screens and for preferences, language and
 * list type codes, and the three account list modes that AccountListAdapter switches on. Several
 * entries share a value, so changing one name's value leaves the others as they are.
 */
package com.quadelia.multipay;

public class Constants {

    /**
     * Code and Description are the element names whose text the handlers copy into CacheData.
     */
    public static final String CODE = "Code";
    public static final String DESCRIPTION = "Description";

    public static final String TAG_ID = "Id";
    public static final String TAG_MOBILE = "Mobile";
    public static final String TAG_AMOUNT = "Amount";
    public static final String TAG_AMOUNT_US = "AmountUS";

    /**
     * The success code; AccountListAdapter compares the cached code to the literal "1", the same
     * value.
     */
    public static final String RESUT_STT_OK = "1";

    public static final String TAG_PAYMENT = "Payment";
    /**
     * Same value as SELECT_TYPE_KNET; ConfirmHandler matches this tag and TAG_CREDIT.
     */
    public static final String TAG_KNET = "KNET";
    public static final String TAG_CREDIT = "Credit";

    public static final String TAG_VALUE = "Value";
    public static final String TAG_EXP_DATE = "ExpireDate";
    /**
     * Same value as the ID element that AccountListHandler reads for each account.
     */
    public static final String TAG_CAP_ID = "ID";

    public static final String TAG_LOANS = "Loans";

    public static final String TAG_STT = "Status";
    public static final String TAG_STT_DES = "StatusDesc";
    public static final String TAG_BALENCE = "CurrentBalance";
    /**
     * Same value as DESCRIPTION.
     */
    public static final String TAG_DESC = "Description";

    public static final String TAG_MOBILE_TYPE = "MobileType";
    public static final String TAG_ECARD = "ECard";
    public static final String TAG_MIN_AMOUNT = "MinimumAmount";
    public static final String TAG_COMPANY = "Company";
    public static final String TAG_ACTIVE = "Active";
    public static final String TAG_CONTRACT = "Contract";

    public static final String SELECT_TYPE_CREDIT = "CC";
    public static final String SELECT_TYPE_KNET = "KNET";

    public static final String TYPE_NAME_PIN = "PIN";

    public static final int MAXSIZE_PHONE = 8;
    /**
     * 60 * 1000 is 60000, one minute if read as milliseconds.
     */
    public static final int CONNECT_TIME_OUT = 60 * 1000;

    /**
     * Ends with an open lang parameter, so a language value must be appended; REGISTER_ID_URL
     * likewise ends with udid= awaiting a value.
     */
    public static final String LIST_ESERVICE_URL = "https://payments.example/eserviceV2/default.aspx?cmd=list&lang=";
    public static final String LIST_PIN_URL = "https://payments.example/eserviceV2/default.aspx?cmd=pinlist";

    public static final String VALIDATE_ESERVICE_URL = "https://payments.example/eserviceV2/default.aspx?cmd=validate";


    public static final String CONFIRM_CHARGE_URL = "https://payments.example/eserviceV2/default.aspx?cmd=charge";
    public static final String MULTI_PAY_URL = "https://payments.example/MultipayMobApp/MultiPayPage.aspx";
    public static final String PAY_URL = "https://payments.example/MultipayMobApp/IProcessing.aspx";

    public static final String MULTI_PAY_URL_TEST = "https://payments.example/eServicetest/MultiPayPage.aspx";

    /**
     * Same value as VALIDATE_ESERVICE_URL, and PAYMENT_URL below equals UFS_PAYMENT_URL.
     */
    public static final String UFS_VALIDATE_ESERVICE_URL = "https://payments.example/eserviceV2/default.aspx?cmd=validate";
    public static final String UFS_PAYMENT_URL = "https://payments.example/enetiphone/IProcessing.aspx?&src=1";
    public static final String REGISTER_ID_URL = "https://payments.example/eserviceV2/default.aspx?cmd=Reg&udid=";

    public static final String POST = "POST";
    public static final String GET = "GET";

    public static final String CAT_FINANCE = "2";


    public static final String PAYMENT_URL = "https://payments.example/enetiphone/IProcessing.aspx?&src=1";

    /**
     * Language codes, in the same int form as the lang value the adapter constructors take.
     */
    public static final int LANG_ENG = 0;
    public static final int LANG_ARA = 1;

    /**
     * List type codes, numbered 1 to 5.
     */
    public static final int LIST_TYPE_CATEGORY = 1;
    public static final int LIST_TYPE_PROVIDER = 2;
    public static final int LIST_TYPE_SERVICE = 3;
    public static final int LIST_TYPE_PROFILE = 4;
    public static final int LIST_TYPE_ACCOUNT_LIST = 5;


    public static final String PRE_LANG = "PRE_LANG";

    /**
     * Keys whose value equals their own name.
     */
    public static final String EX_EMAIL = "EX_EMAIL";
    public static final String EX_COMNAME = "EX_COMNAME";
    public static final String EX_MAXSIZE = "EX_MAXSIZE";
    public static final String EX_AMOUNT = "EX_AMOUNT";
    public static final String EX_COMID = "EX_COMID";
    public static final String EX_PAY_TYPE = "EX_PAY_TYPE";
    public static final String EX_ACC = "EX_ACC";
    public static final String EX_CATID = "EX_CATID";
    public static final String EX_DESC = "EX_DESC";
    public static final String EX_ID = "EX_ID";
    public static final String EX_URL = "EX_URL";
    public static final String EX_LABEL = "EX_LABEL";
    public static final String EX_ERROR = "EX_ERROR";
    public static final String EX_PAYMENT_ID = "EX_PAYMENT_ID";
    public static final String EX_SERVICE_CHARGE = "EX_SERVICE_CHARGE";
    public static final String EX_CONTRACT_ID = "EX_CONTRACT_ID";
    public static final String EX_FROM_SCREEN = "EX_FROM_SCREEN";

    public static final String FROM_VALIDATE = "FROM_VALIDATE";
    public static final String FROM_MADA_VALIDATE = "FROM_MADA_VALIDATE";

    public static final String AMOUNT_VALUES = "AmountValues";
    public static final String COM_IMAGE_ASSET = "buttons";
    public static final String COM_IM_EXT = ".gif";

    public static final String INVALID_TOCKEN = "Invalid Tocken";

    /**
     * 3000 is three seconds if read as milliseconds.
     */
    public static final int SPLASH_TIME = 3000;

    /**
     * Both point at HTML pages inside the app's assets.
     */
    public static final String ABOUT_URL = "file:///android_asset/aboutus.html";
    public static final String CONTACT_URL = "file:///android_asset/contactus.html";

    public static final String APP_SHARED_PREFS = "com.dealer.britenex_preferences"; //  Tag name for app data in SharedPref
    public static final String PRE_EMAIL = "PRE_EMAIL";
    public static final String PDID = "PDID";

    public static final int PIN_HEGHT = 60;

    /**
     * Modes handed to AccountListAdapter: 0 shows checkboxes and refresh, 1 shows delete buttons,
     * 2 shows read-only amounts with logos.
     */
    public static final int ACCOUNT_LIST_SHOW = 0;
    public static final int ACCOUNT_LIST_EDIT = 1;
    public static final int ACCOUNT_LIST_PAY = 2;
    public static final String MADA_ID = "63";
    public static final String UFS_ID = "56";

    /**
     * Key for encode and decode
     */
    public static final String BASE64_KEY = "YOUR_BASE64_KEY";
    public static final String KNETCHG = "KnetChg";
    public static final String CCCHG = "CCChg";

}
