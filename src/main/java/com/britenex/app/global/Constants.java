/*
 * Gathers the app's shared constants in static final fields with no methods or state: server
 * endpoint strings, payment type names, list and mode codes, and the key and tag names other
 * classes look values up by. Most endpoints are concatenated from URL_DOMAIN and INTER_URL. The
 * String and int fields are compile-time constants, which Java copies into every class that reads
 * them, so a changed value only reaches classes that are recompiled.
 */
package com.britenex.app.global;

public class Constants {
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    public final static String URL_DOMAIN = "https://portal.payments.example";
    public final static String URL_DOMAIN_S = "https://portal.payments.example";
    public final static String INTER_URL = "/eserviceV3";
    /**
     * Anything appended lands right after the trailing slash; URL_GET_SUB_COMPANY_IMAGE instead
     * ends in the letter S, so appending 12 gives a path ending S12.
     */
    public final static String URL_GET_IMAGE = URL_DOMAIN + INTER_URL
            + "/images/companies/";
    public final static String URL_GET_SUB_COMPANY_IMAGE = URL_DOMAIN + INTER_URL
            + "/images/SubCompanies/S";
    public final static String URL_GET_IMAGE_BANNER = URL_DOMAIN + INTER_URL
            + "/images/Banner/";
    public final static String URL_GET_COUNTRY = URL_DOMAIN + INTER_URL + "/default.aspx?cmd=countrylist";
    /**
     * Ends at the question mark, so the whole query has to be appended; every other INTER_URL
     * default.aspx constant already carries its cmd parameter.
     */
    public static final String URL_SAVE_OBJECTID = URL_DOMAIN + INTER_URL
            + "/default.aspx?";
    public static final String URL_GET_CHARITY_PROJECT = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=prodlist";
    /**
     * Ends with lang=, so the language value goes last; LIST_ESERVICE_URL, URL_FORGOT_PASSWORD and
     * URL_CHANGE_PASSWORD end the same way, and the sid= and udid= constants take an id likewise.
     */
    public static final String URL_GET_LIST_PROMOTION = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=promotion&lang=";
    public static final String URL_GET_OPERATOR = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=operatorlist";
    public static final String URL_GET_OPERATORCHANGE = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=operatorchange";
    /**
     * Uses its own service path instead of INTER_URL, so changing INTER_URL does not move this
     * endpoint.
     */
    public static final String REGISTER_ID_URL = URL_DOMAIN + "/eserviceV2"
            + "/default.aspx?cmd=Reg&udid=";

    /**
     * These payment and wallet pages hang directly off URL_DOMAIN without INTER_URL. URL_DOMAIN_S
     * and URL_DOMAIN_WALLET are separate literals that editing URL_DOMAIN does not change.
     */
    public final static String PAY_URL = URL_DOMAIN + "/MultipayMobApp/IProcessing.aspx";
    public final static String PAYMENT_URL = URL_DOMAIN + "/enetmobile/IProcessing.aspx";
    public final static String MULTI_PAY_URL = URL_DOMAIN + "/MultipayMobApp/MultiPayPage.aspx";
    public final static String MULTI_PAY_URL_TEST = URL_DOMAIN + "/eServicetest/MultiPayPage.aspx";
    public final static String URL_WALLET = URL_DOMAIN + "/kuwaitwallet/default.aspx";
    public final static String URL_WALLET_PROCESSING = URL_DOMAIN + "/kuwaitwallet/WalletProcessing.aspx";
    public final static String URL_DOMAIN_WALLET = "https://portal.payments.example";

    public static final String TYPE_NAME_PIN = "PIN";

    /**
     * Three account list modes with distinct values 0 to 2; nothing outside that range is defined.
     */
    public static final int ACCOUNT_LIST_SHOW = 0;
    public static final int ACCOUNT_LIST_EDIT = 1;
    public static final int ACCOUNT_LIST_PAY = 2;

    /**
     * As strings these match only exactly: case and the space in the credit card value count.
     */
    public static final String SELECT_TYPE_KNET = "knet";
    public static final String SELECT_TYPE_CREDIT = "credit card";
    public static final String SELECT_TYPE_WALLET = "wallet";
    public static final String SELECT_TYPE_BCO = "bco";
    public static final String SELECT_TYPE_PAYPAL = "paypal";
    public static final String SELECT_TYPE_PAYSAFE = "paysafe";
    public static final String SELECT_TYPE_MPAY = "mpay";

    public static final String LIST_CONTRACT_ITEM_URL = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=installment&sid=";
    public static final String LIST_FEEDETAILS_ITEM_URL = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=feedetails&sid=";

    /**
     * A full literal not built from URL_DOMAIN, like URL_CHANGE_PASSWORD, so a domain change has
     * to be made in both separately.
     */
    public static final String URL_FORGOT_PASSWORD = "https://gateway.example/ForgotPassword.aspx?EPGQS=YOUR_EPGQS&msgid=YOUR_MSG_ID&lang=";
    /**
     * Same text as the "1" WalletRegisterFragment compares as a literal, so the two are kept in
     * step by hand.
     */
    public static final String RESUT_STT_OK = "1";
    public static final String INVALID_TOCKEN = "Invalid Tocken";
    public final static int CONNECT_TIME_OUT = 60000;
    /**
     * The exact length WalletRegisterFragment checks a phone number against.
     */
    public final static int MAXSIZE_PHONE = 8;

    /**
     * List type codes 1 to 5, one per kind; 0 belongs to none of them.
     */
    public static final int LIST_TYPE_CATEGORY = 1;
    public static final int LIST_TYPE_PROVIDER = 2;
    public static final int LIST_TYPE_SERVICE = 3;
    public static final int LIST_TYPE_PROFILE = 4;
    public static final int LIST_TYPE_ACCOUNT_LIST = 5;
    public static final String MADA_ID = "63";
    public static final String UFS_ID = "56";
    public static final String RECHARGE_FURL_CARD_ID = "20";
    public static final String URL_CHANGE_PASSWORD = "https://gateway.example/ChangePassword.aspx?EPGQS=YOUR_EPGQS&msgid=YOUR_MSG_ID&lang=";
    public static final String COM_IMAGE_ASSET = "buttons";
    public static final String COM_IM_EXT = ".gif";
    public static final String APP_SHARED_PREFS = "com.dealer.britenex_preferences";
    public static final String SHARED_PREFERENCES_GLOBAL = "global_britenex";
    public static final String BASE64_KEY = "YOUR_BASE64_KEY";
    /**
     * Each EX_ key's value equals its own field name, so no two of them collide, and new keys
     * following that pattern won't either.
     */
    public static final String EX_COMID = "EX_COMID";
    public static final String EX_COMNAME = "EX_COMNAME";
    public static final String EX_CONTRACT_ID = "EX_CONTRACT_ID";
    public static final String EX_DESC = "EX_DESC";
    public static final String EX_ACC = "EX_ACC";
    public static final String EX_AMOUNT = "EX_AMOUNT";
    public static final String EX_PAY_TYPE = "EX_PAY_TYPE";
    public static final String EX_SERVICE_CHARGE = "EX_SERVICE_CHARGE";
    public static final String EX_FROM_SCREEN = "EX_FROM_SCREEN";
    public static final String EX_CATID = "EX_CATID";
    public static final String EX_MAXSIZE = "EX_MAXSIZE";
    public static final String EX_ERROR = "EX_ERROR";
    public static final String EX_URL = "EX_URL";

    public static final String FROM_VALIDATE = "FROM_VALIDATE";
    public static final String FROM_MADA_VALIDATE = "FROM_MADA_VALIDATE";

    public static final String VALIDATE_ESERVICE_URL = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=validate";
    public static final String LIST_PIN_URL = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=pinlist";
    public static final String LIST_ESERVICE_URL = URL_DOMAIN + INTER_URL
            + "/default.aspx?cmd=slist&lang=";

    public static final int PIN_HEGHT = 60;

    public static final String CAT_FINANCE = "2";

    public static final String UNREAD_NOTIFICATIONS = "Unread_Notifications";
    public static final String IS_SERVICE_SELECTED_FROM_MYLIST = "IS_SERVICE_SELECTED_FROM_MYLIST";
    public static final String KEY_NOTIFICATIONS_SAVE = "notifications_save";
    public static final String KEY_MYLIST_SAVE = "mylist_save";
    public static final String KEY_WALLET_INFO_ACCOUNT = "wallet_info_account";
    public static final String KEY_REGID_SENT_ENET = "gcm_regid_send_enet";
    public static final String VERSION_NUMBER_PARAM = "verno";
    public static final String VERSION_NUMBER_VAL = "3.3";

    /**
     * Both point into the app's bundled assets; CONTACT_URL is only the folder, so a file name has
     * to follow it.
     */
    public final static String ABOUT_URL = "file:///android_asset/aboutus.html";
    public final static String CONTACT_URL = "file:///android_asset/";

    public final static String ESCHOOL = "14";

    public final static String CONFIRM_CHARGE_URL = URL_DOMAIN + INTER_URL + "/default.aspx?cmd=scharge";

    public final static String STUDENT_NAME = "Student Name";
    public final static String FEE_DUES = "Fee Dues";
    public final static String KNETCHG = "KnetChg";
    public final static String CCCHG = "CCChg";
    public final static String PDID = "PDID";
    public final static String TAG_STT = "Status";
    public final static String TAG_STT_DES = "StatusDesc";
    public final static String TAG_LOANS = "Loans";
    /**
     * TAG_DESC and DESCRIPTION hold the same text, and TAG_ID differs from TAG_CAP_ID only in
     * letter case; String.equals is case-sensitive, so that pair stays distinct.
     */
    public final static String TAG_DESC = "Description";
    public final static String TAG_ID = "Id";
    public final static String TAG_COMPANY = "Company";
    public final static String TAG_CONTRACT = "Contract";
    public final static String TAG_AMOUNT = "Amount";
    public final static String TAG_AMOUNT_US = "AmountUS";
    public final static String TAG_PAYMENT = "Payment";
    public final static String TAG_BALENCE = "CurrentBalance";
    public final static String TAG_MIN_AMOUNT = "MinimumAmount";

    /**
     * Two language codes, 0 and 1; any other int matches neither.
     */
    public static final int LANG_ENG = 0;
    public static final int LANG_ARA = 1;

    public static final int SPLASH_TIME = 2500;
    public static final int TIME_ANIM_SCREEN = 900;

    public static final String OUTSTANDING = "Outstanding";
    public static final String CODE = "Code";
    public static final String DESCRIPTION = "Description";
    public static final String ACCOUNT_BALANCE = "ACCOUNT_BALANCE";

    public final static String PRE_BUILD_NO = "PRE_BUILD_NO";

    public final static String POST = "POST";
    public final static String GET = "GET";


    public static final String EX_LABEL = "EX_LABEL";
    public static final String EX_PAYMENT_ID = "EX_PAYMENT_ID";
    public static final String EX_ID = "EX_ID";
    public static final String TAG_KNET = "KNET";
    public static final String TAG_CREDIT = "Credit";
    public static final String TAG_ECARD = "ECard";
    public static final String TAG_MOBILE = "Mobile";
    public static final String TAG_MOBILE_TYPE = "MobileType";
    public static final String TAG_EXP_DATE = "ExpireDate";
    public static final String TAG_CAP_ID = "ID";
    public static final String TAG_ACTIVE = "Active";
    public static final String TAG_VALUE = "Value";

    /**
     * Declared as Object, so it is not a compile-time constant and needs a cast wherever a String
     * is required.
     */
    public final static Object SETTINGS = "SETTINGS";
    public final static String ALLOW_NOTIFY = "allow_notify";
    public final static String ALLOW_NOTIFY_DEVICE_BY_USER = "ALLOW_NOTIFY_DEVICE_BY_USER";
    public final static String REG_ID_RECEIVED_FROM_SERVER = "REG_ID_RECEIVED_FROM_SERVER";
    public final static String FIREBASE_TOKEN = "FIREBASE_TOKEN";


    public static final String PRE_PHONE = "PRE_PHONE";
    public static final String PRE_EMAIL = "PRE_EMAIL";
    public static final String PRE_LANG = "PRE_LANG";
    public static final String EX_EMAIL = "EX_EMAIL";

    public static final String IS_QUICKPAY_LIST_LOADED = "IS_QUICKPAY_LIST_LOADED";

}
