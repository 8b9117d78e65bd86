/*
 * Wraps every network call the app makes to its remote services as a static method that starts an
 * AsyncTask, builds a request string from its arguments, sends it and turns the XML reply into a
 * Result. Data moves from the arguments into a query string (HTTP GET on the eService endpoint) or
 * a delimited body (HTTP POST on the wallet and multipay endpoints), through a parser or SAX
 * handler, and into a Result that the caller's AsyncTaskListener receives on the main thread.
 * Every request embeds the shared OBJECTID_PARSE, which sentGCMObjectIdToServer sets from the
 * server's reply. The multipay methods also pass status through the CacheData singleton and static
 * DAO stores, resetting or clearing them before each request.
 */
package com.britenex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.model.AccountParser;
import com.britenex.app.model.ChargeParser;
import com.britenex.app.model.CharityParser;
import com.britenex.app.model.CompanyOnePayParser;
import com.britenex.app.model.CountryParser;
import com.britenex.app.model.DeviceRegResponse;
import com.britenex.app.model.LoanContractItemListProceedParser;
import com.britenex.app.model.LoanServiceParser;
import com.britenex.app.model.MadaServiceParser;
import com.britenex.app.model.OperatorParser;
import com.britenex.app.model.PromotionParser;
import com.britenex.app.model.SchoolFeeLoanContractItemListProceedParser;
import com.britenex.app.model.ServiceAllParser;
import com.britenex.app.model.StatusRequest;
import com.britenex.app.parser.XMLChargeType;
import com.britenex.app.parser.XMLCharityProject;
import com.britenex.app.parser.XMLCompanyOnePay;
import com.britenex.app.parser.XMLContractListDetailsProceed;
import com.britenex.app.parser.XMLCountry;
import com.britenex.app.parser.XMLDeviceRegKey;
import com.britenex.app.parser.XMLGetPromotion;
import com.britenex.app.parser.XMLLoanContract;
import com.britenex.app.parser.XMLMadaService;
import com.britenex.app.parser.XMLOperator;
import com.britenex.app.parser.XMLSchoolFeeContractListDetailsProceed;
import com.britenex.app.parser.XMLServiceAll;
import com.britenex.app.parser.wallet.XMLAccount;
import com.britenex.app.parser.wallet.XMLActivationCode;
import com.britenex.app.parser.wallet.XMLPay;
import com.britenex.app.parser.wallet.XMLRedeem;
import com.google.android.gcm.GCMRegistrar;
import com.quadelia.multipay.AccValidateHandler;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AccountDetailsHandler;
import com.quadelia.multipay.AccountListDao;
import com.quadelia.multipay.AccountListHandler;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.DebugLog;
import com.quadelia.multipay.EserviceDao;
import com.quadelia.multipay.HttpRequester;
import com.quadelia.multipay.PinListHandler;
import com.quadelia.multipay.ProfileListDao;
import com.quadelia.multipay.ProfileListHandler;
import com.quadelia.multipay.RegisterHandler;
import com.quadelia.multipay.ResponseServerHandler;
import com.quadelia.multipay.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds only static members and is never instantiated here; all per-request state lives in the
 * anonymous AsyncTask each method creates, while OBJECTID_PARSE, CacheData and the DAO stores are
 * shared by all of them.
 */
public class ConnectionServiceUtils {
    /**
     * POST target for every wallet command except walletPay; bodies sent here are
     * semicolon-separated key=value pairs beginning with cmd.
     */
    private static final String WALLET_URL = "https://service.example/kuwaitwallet/default.aspx";
    /**
     * Used only by walletPay, so the pay command goes to a different page from the other wallet
     * commands.
     */
    private static final String WALLET_PROCESSING_URL = "https://service.example/kuwaitwallet/WalletProcessing.aspx";
    /**
     * Base for the GET requests: each caller appends "?cmd=..." and '&'-joined parameters, and
     * sentGCMObjectIdToServer uses it for device registration.
     */
    private static final String SERVER_NENT_URL = "https://service.example/eserviceV3/default.aspx";
    /**
     * Holds the same string as SERVER_NENT_URL, but only validateLoanServiceFromServer reads it,
     * so changing one constant leaves the other endpoint unchanged.
     */
    private static final String LOAN_SERVER_NENT_URL = "https://service.example/eserviceV3/default.aspx";
    /**
     * POST target for the multipay account and profile commands, whose bodies take the form
     * "cmd=...;lang=...;objectid=...|data=key:value;key:value".
     */
    private static final String DOMAIN_MULTIPAY =  "https://service.example/MultipayMobApp/MultiPayPage.aspx";
    /**
     * Used only by payToServer.
     */
    private static final String DOMAIN_ONE_PAY =  "https://service.example/MultipayMobApp/IProcessing.aspx";
    public static String PRE_ENCRIPT="did=";

    /**
     * Starts empty and is overwritten by sentGCMObjectIdToServer with the key the server returns.
     * Each request reads it while its string is being built inside doInBackground, so the value
     * used is the one current when the task runs, not when the public method was called.
     */
    public static String OBJECTID_PARSE="";

    private static final int MAX_ATTEMPTS = 5;
    /**
     * Log tag used by unregister.
     */
    public static String TAG = "ConnectionServiceUtils";

    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();


    /******************************************
    * Wallet
    *******************************************/
    // Register Wallet : send cmd to server to get PIN
    public static void walletRegisterPhone(final AsyncTaskListener callback, final Context context, final int lang,
    		  																final String phone){
    	  // Every method in this class follows this shape: doInBackground runs off the main thread
    	  // and always returns a Result instead of throwing for the exceptions it catches, and
    	  // onPostExecute hands that Result to the listener on the main thread.
    	  // AsyncTask.execute() runs tasks one after another on a shared background thread by
    	  // default, so tasks started here do not overlap unless the executor is changed.
    	  new AsyncTask<Void, Void, Result>() {
    	        @Override
    	        protected Result doInBackground(Void... voids) {
    	        	  // A fresh Result per request; it gets the server's code, description and
    	        	  // payload on success, or the exception message and "-1" from the catch
    	        	  // block.
    	        	  Result res = new Result();
    		          try {
    		              // Example: phone "12345678" with lang 1 gives
    		              // "cmd=reg;phone=12345678;objectid=<current OBJECTID_PARSE>;lang=1".
    		              // Values are inserted as given, with no escaping applied here.
    		              String reqs = "cmd=reg;phone="+phone+";objectid="+OBJECTID_PARSE+";lang="+lang;
    		              // Sends the string as the POST body and returns the response stream that
    		              // the parser reads.
    		              InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
    		              
		                  // The whole AccountParser is stored as the payload, so the listener must
		                  // cast the Result payload to AccountParser, while the code and
		                  // description are also copied onto the Result for quick checks.
		                  AccountParser detail = XMLAccount.parserRegister(input);
		                  res.setErrorCode(detail.getCode());
		                  res.setErrorMsg(detail.getDescription());
		                  res.setResult(detail);
    	    
    		          } catch(Exception e) {
			              // Catching Exception means any failure, including a null stream reaching
			              // the parser or a runtime error, ends up here instead of escaping the
			              // task.
			              e.printStackTrace();
			              // getMessage() may return null, so the listener can receive a null
			              // message alongside the "-1" code.
			              res.setErrorMsg(e.getMessage());
			              // "-1" is the code set here for any thrown exception; on success the
			              // code comes from the server reply instead.
			              res.setErrorCode("-1");
			              DebugLog.loge("Exception");
    		          }
    		          
    	            return res;
    	        }
    	        
    	        @Override
    	        protected void onPostExecute(final Result result) {
    	            // Runs on the main thread, so the listener may update views directly from the
    	            // Result.
    	            callback.onNotify(result);
    	            // doInBackground has already returned by the time onPostExecute runs, so
    	            // cancel(true) has no running work left to interrupt.
    	            cancel(true);
    	        }
    	  }.execute();

    }

    // REGISTER DETAIL.
    public static void walletRegisterDetail(final AsyncTaskListener callback, final Context context, final int lang,
            final String name, final String id, final String email, final String phone, final String pin, final String code){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Example: name "A", id "1", phone "5", email "e", code "99", pin "1234" give
                    // "cmd=activate;custname=A;civilid=1;phone=5;email=e;activationcode=99;password=1234;objectid=...;lang=<lang>".
                    // The pin argument is sent under the key password.
                    String reqs = "cmd=activate;custname="+name+";civilid="+id+";phone="+phone+";email="+email+";activationcode="+code+";password="+pin
                                  +";objectid="+OBJECTID_PARSE+";lang="+lang;
                    
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    
	                // Parsed with the same parserRegister as walletRegisterPhone, so both
	                // registration steps deliver an AccountParser payload.
	                AccountParser detail = XMLAccount.parserRegister(input);
	                res.setErrorCode(detail.getCode());
	                res.setErrorMsg(detail.getDescription());
	                res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }
                
                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // SEND ACTIVATE CODE.
    public static void walletSendActivateCode(final AsyncTaskListener callback, final Context context, final int lang,
            final String phone, final String code){
    	
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Sends the phone with the activation code under cmd=valacc; no name, civil id
                    // or password is included at this step.
                    String reqs = "cmd=valacc;phone="+phone+";activationcode="+code+";objectid="+OBJECTID_PARSE+";lang="+lang;
                    
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    
	                // Uses XMLActivationCode instead of XMLAccount, but still yields an
	                // AccountParser, so listeners cast the same way as for registration.
	                AccountParser detail = XMLActivationCode.parserActivateCode(input);
	                res.setErrorCode(detail.getCode());
	                res.setErrorMsg(detail.getDescription());
	                res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }
                
                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // FUNCTION TO HANDLE RESEND CODE.
    public static void walletResendCodeToPhone(final AsyncTaskListener callback, final Context context, final int lang,
            final String phone, final String code){
    	
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // The code argument is sent under the key serialno, not activationcode as in
                    // the other activation calls.
                    String reqs = "cmd=resend;serialno="+code+";phone="+phone+";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
	                // A StatusRequest carries only the code and description, so this payload has
	                // no account data.
	                StatusRequest detail = XMLActivationCode.parserResendCode(input);
	                res.setErrorCode(detail.getCode());
	                res.setErrorMsg(detail.getDescription());
	                res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }
                
                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // LOGIN TO WALLET THROUGH PIN
    public static void walletLoginPIN(final AsyncTaskListener callback, final Context context, final int lang,
    		  final String serial, final String pin){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Example: serial "S1" and pin "1234" give
                    // "cmd=login;serialno=S1;password=1234;objectid=...;lang=<lang>".
                    String reqs = "cmd=login;serialno="+serial+";password="+pin+";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    // parserLogin returns the AccountParser that walletRefreshBalance also
                    // produces, so login and balance refresh share one payload type.
                    AccountParser detail = XMLAccount.parserLogin(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // REFRESH BALANCE
    public static void walletRefreshBalance(final AsyncTaskListener callback, final Context context, final int lang,
            final String serial){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Only the serial number identifies the wallet here; no phone or password is
                    // sent.
                    String reqs = "cmd=balance;serialno="+serial+";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
    	            // Reuses parserLogin, so the balance reply is read with the same element
    	            // layout as a login reply and reaches the listener as an AccountParser.
    	            AccountParser detail = XMLAccount.parserLogin(input);
    	            res.setErrorCode(detail.getCode());
    	            res.setErrorMsg(detail.getDescription());
    	            res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // VALIDATE TOKEN
    public static void walletValidateToken(final AsyncTaskListener callback, final Context context, final int lang,
            final String serial){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Sends the serial number under cmd=validate on the wallet endpoint; the
                    // eService validate commands further down use a different endpoint and GET.
                    String reqs = "cmd=validate;serialno="+serial+";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    // The payload is a StatusRequest, so the listener learns only whether the
                    // token passed, through its code and description.
                    StatusRequest detail = XMLAccount.parserValidateToken(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // CHANGE PIN.
    public static void walletChangePin(final AsyncTaskListener callback, final Context context, final int lang,
    		  final String phone, final String id, final String serial, final String oldPin, final String newPin){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // The current and new PINs travel in one request together with phone, serial
                    // number and civil id, under the keys currpassword and newpassword.
                    String reqs = "cmd=changepin;phone="+phone+";serialno="+serial+";civilid="+id+";currpassword="+oldPin+";newpassword="+newPin+";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    StatusRequest detail = XMLAccount.parserChangePin(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }
                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // FORGOT PIN.
    public static void walletForgotPin(final AsyncTaskListener callback, final Context context, final int lang,
            final String phone, final String id, final String serial, final String newPin) {

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Unlike walletChangePin, no current password is sent; phone, serial number
                    // and civil id are the only identifying fields next to the new password.
                    String reqs = "cmd=forgetpin;phone=" + phone + ";serialno=" + serial + ";civilid=" + id + ";newpassword=" + newPin
                            + ";objectid=" + OBJECTID_PARSE + ";lang=" + lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    StatusRequest detail = XMLAccount.parserForgotPin(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }
                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // EDIT PROFILE
    public static void walletEditProfile(final AsyncTaskListener callback, final Context context, final int lang,
            final String name, final String id, final String email, final String phone, final String serial) {

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // The editable fields and the serial number are all sent together, so a caller
                    // must pass current values for any field it does not intend to change.
                    String reqs = "cmd=editacc;custname=" + name + ";civilid=" + id + ";phone=" + phone
                                    + ";email=" + email + ";serialno=" + serial
                                    + ";objectid=" + OBJECTID_PARSE + ";lang=" + lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    StatusRequest detail = XMLAccount.parserEditProfile(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }
                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // REDEEM
    public static void walletRedeem(final AsyncTaskListener callback, final Context context, final int lang,
            final String phone, final String serial, final String voucherno){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Sends the voucher number with the phone and serial number under cmd=redeem.
                    String reqs = "cmd=redeem;phone="+phone+";serialno="+serial+";voucherno="+voucherno
                                  +";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
                    // Parsed by XMLRedeem into a StatusRequest; the listener receives only code
                    // and description.
                    StatusRequest detail = XMLRedeem.parserRedeem(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // GET CHARGE INFO TO CONFIRM
    public static void walletGetConfirmInfo(final AsyncTaskListener callback, final Context context, final int lang,
    		  final String phone, final String serial, final String amount){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // cmd=charge asks for the charge on the given amount before paying, and the
                    // amount string is sent exactly as passed.
                    String reqs = "cmd=charge;phone="+phone+";serialno="+serial+";amount="+amount
                                  +";objectid="+OBJECTID_PARSE+";lang="+lang;
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_URL, reqs);
		            // Parsed by XMLChargeType, the same parser getChargeTypeFromServer uses, so
		            // both return a ChargeParser payload.
		            ChargeParser charge = XMLChargeType.getChargeType(input);
		            res.setErrorCode(charge.getCode());
		            res.setErrorMsg(charge.getDescription());
		            res.setResult(charge);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // PAY
    public static void walletPay(final AsyncTaskListener callback, final Context context, final int lang,
            final String phone, final String serial, final String type, final String total){

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                Result res = new Result();
                try {
                    // Key names differ from the other wallet calls: the phone goes under
                    // accountNo, the serial under serialNo with a capital N, and the amount under
                    // TotalAmt, with the type argument under ptype.
                    String reqs = "cmd=pay;accountNo="+phone+";serialNo="+serial+";ptype="+type+";TotalAmt="+total
                                  +";objectid="+OBJECTID_PARSE+";lang="+lang;
                    // Posted to WALLET_PROCESSING_URL rather than WALLET_URL.
                    InputStream input = HttpRequester.getStreamHttpPost(WALLET_PROCESSING_URL, reqs);
                    StatusRequest detail = XMLPay.parserPay(input);
                    res.setErrorCode(detail.getCode());
                    res.setErrorMsg(detail.getDescription());
                    res.setResult(detail);

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    // get list promotions from server
    public static void getListPromotionFromServer(final AsyncTaskListener callback, final MainActivity ctx, final int lang){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try {
 	            	   // Waits half a second before sending; an InterruptedException from this
 	            	   // sleep is caught below like any other failure and gives error code "-1".
 	            	   Thread.sleep(500);
 	            	   // Example: lang 1 with build number "30" gives SERVER_NENT_URL +
 	            	   // "?cmd=promotion&lang=1&objectid=...&verno=30". loadBuildNoFromPre is
 	            	   // called on the background thread, so it runs while the activity may be
 	            	   // changing state.
 	            	   String strUrlPromotion = SERVER_NENT_URL+"?cmd=promotion" + "&lang=" + lang + "&objectid=" + OBJECTID_PARSE + "&verno=" +ctx.loadBuildNoFromPre();
                      InputStream inputPromotion = HttpRequester.getStreamHttpGet(strUrlPromotion);
                      PromotionParser promotions  = XMLGetPromotion.getListPromotion(inputPromotion);
                      
                      res.setErrorCode(promotions.getCode());
                      res.setErrorMsg(promotions.getDescription());
                      
                      // Only the promotion list is stored, not the PromotionParser, so the
                      // listener casts the payload to whatever getListPromotion returns.
                      res.setResult(promotions.getListPromotion());
		          } catch(Exception e) {
 		              e.printStackTrace();
 		              res.setErrorMsg(e.getMessage());
 		              res.setErrorCode("-1");
 		              DebugLog.loge("Exception");
 		          }
 		          
 	            return res;
 	        }
 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }

	/** get charity project  */
	public static void getCharityProjectFromServer(final AsyncTaskListener callback, final MainActivity ctx, final String sidWS, final int lang){
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... voids) {
				Result res = new Result();
				try {
					// The service id goes under sid and the build number under verno; the command
					// is prodlist.
					String strUrlCharity = SERVER_NENT_URL+"?cmd=prodlist"+"&sid="+sidWS+"&objectid="+OBJECTID_PARSE+"&lang="+lang+"&verno="+ctx.loadBuildNoFromPre();
					InputStream inputCharity = HttpRequester.getStreamHttpGet(strUrlCharity);
					CharityParser pro  = XMLCharityProject.getCharityProject(inputCharity);

					res.setErrorCode(pro.getCode());
					res.setErrorMsg(pro.getDescription());

					// The payload is the charity product list taken from the parser, not the
					// parser itself.
					res.setResult(pro.getListCharityProduct());

				} catch(Exception e) {
					e.printStackTrace();
					res.setErrorMsg(e.getMessage());
					res.setErrorCode("-1");
					DebugLog.loge("Exception");
				}

				return res;
			}

            @Override
            protected void onPostExecute(final Result result) {
              callback.onNotify(result);
              cancel(true);
            }
		}.execute();
	}

    // get all list e-service
    public static void getListEserviceFromServer(final AsyncTaskListener callback, final Context ctx, final int lang) {
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                // Runs before the try block, so the stored e-services are cleared even when the
                // request later fails, and an exception thrown here is not caught by this method.
                EserviceDao.deleteAllData();
                
                Result res = new Result();
                try {
                	  Log.d("Aaaaaaa ", lang+" "+OBJECTID_PARSE);
                	  // Reads the build number saved under "PRE_BUILD_NO" in the named preference
                	  // file rather than calling MainActivity.loadBuildNoFromPre, because ctx here
                	  // is only a Context.
                	  SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.dealer.britenex_preferences", Context.MODE_PRIVATE);
                	  // The "3.3" fallback applies only when the preferences object is null; when
                	  // the key is absent, getString returns the empty default, so verno is sent
                	  // empty.
                	  String versionApp ="3.3";
                	  if (sharedPreferences != null) {
                		  versionApp = sharedPreferences.getString("PRE_BUILD_NO", "");
                	  }
                	  
                      // Example: lang 0 with build "30" gives SERVER_NENT_URL +
                      // "?cmd=slist&lang=0&objectid=...&verno=30".
                      String strUrl = SERVER_NENT_URL+"?cmd=slist"+"&lang="+lang+"&objectid="+OBJECTID_PARSE+"&verno="+versionApp;
                      
                      InputStream input = HttpRequester.getStreamHttpGet(strUrl);
                      ServiceAllParser service  = XMLServiceAll.getListEServiceFromServer(input);
                      
                      res.setErrorCode(service.getCode());
                      res.setErrorMsg(service.getDescription());
                      // The payload is the category list from ServiceAllParser.
                      res.setResult(service.getListCategory());

                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }

    /** get contract details list from webservice
     * params: sid, contract id, acc
     */
    public static void getContractItemsListFromServer(final AsyncTaskListener callback, final MainActivity ctx, final String sid, final String acc, final String conId){
	   new AsyncTask<Void, Void, Result>() {
		   @Override
	          protected Result doInBackground(Void... voids) {
	              Result res = new Result();
	            try {
	            	   // This query carries no objectid or lang, unlike most eService calls; only
	            	   // sid, acc, contid and verno are sent.
	            	   String strUrl = SERVER_NENT_URL+"?cmd=installment"+"&sid="+sid+"&acc="+acc+"&contid="+conId+"&verno="+ctx.loadBuildNoFromPre();
	  				   InputStream input = HttpRequester.getStreamHttpGet(strUrl);
	            	   // The URL is logged after the stream has been opened, so a failed
	            	   // connection goes to the catch block without this log line.
	            	   DebugLog.loge(strUrl);
	                   LoanContractItemListProceedParser contractDetail = XMLContractListDetailsProceed.getContractDetailListFromServer(input);

	                   res.setErrorCode(contractDetail.getCode());
	                   res.setErrorMsg(contractDetail.getDescription());
	                   // The payload is the list from getListCategory, whereas the school-fee
	                   // variant below delivers the whole parser object.
	                   res.setResult(contractDetail.getListCategory());
	                   
	          } catch(Exception e) {
		              e.printStackTrace();
		              res.setErrorMsg(e.getMessage());
		              res.setErrorCode("-1");
		              DebugLog.loge("Exception");
		          }
		          
	            return res;
	        }

		   @Override
         protected void onPostExecute(final Result result) {
           callback.onNotify(result);
           cancel(true);
         }
   }.execute();
    }

    /** get school fee contract details from webservice
     * params: sid, contract id, acc
     */
    public static void getSchoolContractItemsListFromServer(final AsyncTaskListener callback, final MainActivity ctx, final String sid, final String acc, final String conId){
	   new AsyncTask<Void, Void, Result>() {
		   @Override
	          protected Result doInBackground(Void... voids) {
	              Result res = new Result();
	            try {
	            	   // Same parameters as the installment request, but cmd=feedetails.
	            	   String strUrl = SERVER_NENT_URL+"?cmd=feedetails"+"&sid="+sid+"&acc="+acc+"&contid="+conId+"&verno="+ctx.loadBuildNoFromPre();

	  				   InputStream input = HttpRequester.getStreamHttpGet(strUrl);
	            	   DebugLog.loge(strUrl);
                      SchoolFeeLoanContractItemListProceedParser contractDetail = XMLSchoolFeeContractListDetailsProceed.getContractDetailListFromServer(input);

	                   res.setErrorCode(contractDetail.getCode());
	                   res.setErrorMsg(contractDetail.getDescription());
	                   // The whole SchoolFeeLoanContractItemListProceedParser is the payload, so
	                   // the listener casts to that type rather than to a list.
	                   res.setResult(contractDetail);
                      
	          } catch(Exception e) {
		              e.printStackTrace();
		              res.setErrorMsg(e.getMessage());
		              res.setErrorCode("-1");
		              DebugLog.loge("Exception");
		          }
		          
	            return res;
	        }

		   @Override
         protected void onPostExecute(final Result result) {
           callback.onNotify(result);
           cancel(true);
         }
   }.execute();
    }

    
    /** validate an account for a service.
     *  params: sid, acc, lang, verno
     */
    public static void validateServiceFromServer(final AsyncTaskListener callback, final String sid, final String acc, final int lang, final String verno){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try {
 	            	   // Example: sid "7", acc "123", lang 1, verno "30" give SERVER_NENT_URL +
 	            	   // "?cmd=validate&sid=7&acc=123&objectid=...&lang=1&verno=30".
 	            	   // validateMadaServiceFromServer builds the same query, and
 	            	   // validateLoanServiceFromServer sends the same shape to
 	            	   // LOAN_SERVER_NENT_URL.
 	            	   String strUrl = SERVER_NENT_URL+"?cmd=validate"+"&sid="+sid+"&acc="+acc+"&objectid="+OBJECTID_PARSE+"&lang="+lang+"&verno="+verno;
 	            	   
 	            	   Log.d("splashee", SERVER_NENT_URL+"?cmd=validate"+"&sid="+sid+"&acc="+acc+"&objectid="+OBJECTID_PARSE+"&lang="+lang+"&verno="+verno);
 	            	   
 	  				   InputStream input = HttpRequester.getStreamHttpGet(strUrl);
 	  				   // The SAX handler collects the reply while reader.parse runs, so
 	  				   // getAccValidate must be read only after parse returns.
 	  				   AccValidateHandler handler = new AccValidateHandler();
 	  				   // A new parser factory and parser are made for every request; nothing is
 	  				   // cached between calls.
 	  				   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
 	  				   XMLReader reader = parser.getXMLReader();
 	  				   reader.setContentHandler(handler);
 	  				   reader.parse(new InputSource(input));
 	                   // Only the handler's value is stored; this method never sets an error code,
 	                   // so the listener sees no "-1" on failure and must check the message or a
 	                   // null payload.
 	                   res.setResult(handler.getAccValidate());
 	          } catch(ConnectException e) {
 		              res.setErrorMsg(e.getMessage());
 		              DebugLog.loge("ConnectException");
 		          } catch (ParserConfigurationException e) {
 		        	  res.setErrorMsg(e.getMessage());
 		        	  DebugLog.loge("ParserConfigurationException");
 		          } catch (SAXException e) {
 		        	  res.setErrorMsg(e.getMessage());
 		        	  DebugLog.loge("SAXException");
 		          } catch (IOException e) {
 		        	  res.setErrorMsg(e.getMessage());
 		        	  DebugLog.loge("IOException");
 		          }
 		          
 	            return res;
 	        }

 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }

    /** check User is Loan? check User had Loan?
     * params: sid, acc, lang, verno
     */
    public static void validateLoanServiceFromServer(final AsyncTaskListener callback, final String sid, final String acc, final int lang, final String verno){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try { 
                   // Same query shape as validateServiceFromServer, but based on
                   // LOAN_SERVER_NENT_URL.
                   String strUrl = LOAN_SERVER_NENT_URL+"?cmd=validate"+"&sid="+sid+"&acc="+acc+"&objectid="+OBJECTID_PARSE+"&lang="+lang+"&verno="+verno;
                   Log.d("ValidateUrl", LOAN_SERVER_NENT_URL+"?cmd=validate"+"&sid="+sid+"&acc="+acc+"&objectid="+OBJECTID_PARSE+"&lang="+lang+"&verno="+verno);

                   InputStream input = HttpRequester.getStreamHttpGet(strUrl);
                   // XMLLoanContract reads the reply into a LoanServiceParser, which is the
                   // payload; the code and description are also copied onto the Result.
                   LoanServiceParser loan = XMLLoanContract.validateLoanService(input);
                   res.setErrorCode(loan.getCode());
                   res.setErrorMsg(loan.getDescription());
                   res.setResult(loan);

 	          } catch(Exception e) {
 		              e.printStackTrace();
 		              res.setErrorMsg(e.getMessage());
 		              res.setErrorCode("-1");
 		              DebugLog.loge("Exception");
 		        }

 	            return res;
 	        }
 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }
    /** check User is MADA? check User had Mada?
     * params: sid, acc, lang, verno
     */
	public static void validateMadaServiceFromServer(final AsyncTaskListener callback, final String sid, final String acc, final int lang, final String verno){
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... voids) {
				Result res = new Result();
				try {
					// Identical query to validateServiceFromServer; only the parser applied to the
					// reply differs.
					String strUrl = SERVER_NENT_URL+"?cmd=validate"+"&sid="+sid+"&acc="+acc+"&objectid="+OBJECTID_PARSE+"&lang="+lang+"&verno="+verno;
					InputStream input = HttpRequester.getStreamHttpGet(strUrl);
					// The payload is the MadaServiceParser itself, so the listener casts to that
					// type.
					MadaServiceParser  mada = XMLMadaService.validateMadaService(input);
					res.setErrorCode(mada.getCode());
					res.setErrorMsg(mada.getDescription());
					res.setResult(mada);

				} catch(Exception e) {
					e.printStackTrace();
					res.setErrorMsg(e.getMessage());
					res.setErrorCode("-1");
					DebugLog.loge("Exception");
				}

				return res;
			}
			@Override
			protected void onPostExecute(final Result result) {
				callback.onNotify(result);
				cancel(true);
			}
		}.execute();
	}

    // get charge value
    public static void getChargeTypeFromServer(final AsyncTaskListener callback, final String sid, final String amt, final String verno){
  	   new AsyncTask<Void, Void, Result>() {
  		   @Override
  	          protected Result doInBackground(Void... voids) {
  	              Result res = new Result();
  	            try {
  	            	
  	            	   // Example: sid "12", amt "5.000", verno "30" give SERVER_NENT_URL +
  	            	   // "?cmd=scharge&sid=12&amt=5.000&objectid=...&verno=30". No lang is sent
  	            	   // for this command.
  	            	   String strChargeUrl = SERVER_NENT_URL+"?cmd=scharge"+"&sid="+sid+"&amt="+amt +"&objectid="+OBJECTID_PARSE+"&verno="+verno;
	            	   Log.d("SLISTVERNOTYPE: ", strChargeUrl);
  	                   InputStream inputCharge = HttpRequester.getStreamHttpGet(strChargeUrl);
  	                   ChargeParser charge  = XMLChargeType.getChargeType(inputCharge);
  	                   
  	                   res.setErrorCode(charge.getCode());
  	                   res.setErrorMsg(charge.getDescription());
  	                   // The whole ChargeParser is the payload, the same type walletGetConfirmInfo
  	                   // returns.
  	                   res.setResult(charge);  
  		          } catch(Exception e) {
  			              e.printStackTrace();
  			              res.setErrorMsg(e.getMessage());
  			              res.setErrorCode("-1");
  			              DebugLog.loge("Exception");
  			          }
  			          
  	            return res;
  	        }

  		   @Override
             protected void onPostExecute(final Result result) {
               callback.onNotify(result);
               cancel(true);
             }
       }.execute();
    }

    // get list of pins
    public static void getListPinFromServer(final AsyncTaskListener callback, final String sid, final String verno){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try {
 	            	   // The pin list query carries sid, objectid and verno but no lang.
 	            	   String strUrl = SERVER_NENT_URL+"?cmd=pinlist"+"&sid="+sid+"&objectid="+OBJECTID_PARSE+"&verno="+verno;
 	            	   
 	  				   InputStream input = HttpRequester.getStreamHttpGet(strUrl);
 	  				   // As with the validation call, the list is collected by the handler during
 	  				   // parse and read from it afterwards.
 	  				   PinListHandler handler = new PinListHandler();
 	  				   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
 	  				   XMLReader reader = parser.getXMLReader();
 	  				   reader.setContentHandler(handler);
 	  				   reader.parse(new InputSource(input));
 	                   // No error code is set on success or failure here; failures leave only the
 	                   // exception message on the Result.
 	                   res.setResult(handler.getPinList());
 	          } catch(ConnectException e) {
 		              res.setErrorMsg(e.getMessage());
 		              DebugLog.loge("ConnectException");
 		          } catch (ParserConfigurationException e) {
 		        	  res.setErrorMsg(e.getMessage());
 		        	  DebugLog.loge("ParserConfigurationException");
 		          } catch (SAXException e) {
 		        	  res.setErrorMsg(e.getMessage());
 		        	  DebugLog.loge("SAXException");
 		          } catch (IOException e) {
 		        	  res.setErrorMsg(e.getMessage());
 		        	  DebugLog.loge("IOException");
 		          }
 		          
 	            return res;
 	        }

 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }
	
	// get list Country
    public static void getCountryFromServer(final AsyncTaskListener callback, final Context context, final String sid, final int lang, final String verno){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try {
 	            	   // The country list is requested per service id and language.
 	            	   String strChargeUrl = SERVER_NENT_URL+"?cmd=countrylist&sid="+sid+"&objectid="+OBJECTID_PARSE+"&lang="+lang+ "&verno="+verno;
 	            	   InputStream inputCharge = HttpRequester.getStreamHttpGet(strChargeUrl);
 	                   CountryParser charge  = XMLCountry.getCountry(inputCharge);
 	                   
 	                   res.setErrorCode(charge.getCode());
 	                   res.setErrorMsg(charge.getDescription());
 	                   // The payload is the country list, not the CountryParser.
 	                   res.setResult(charge.getListCountry());

 		          } catch(Exception e) {
 			              e.printStackTrace();
 			              res.setErrorMsg(e.getMessage());
 			              res.setErrorCode("-1");
 			              DebugLog.loge("Exception");
 			          }
 			          
 	            return res;
 	        }

 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }

	// get list Operator
    public static void getOperatorFromServer(final AsyncTaskListener callback, final Context context, final String acc, final String countrycode, final String sid, final int lang, final String verno){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try {
 	            	   // The account and country code travel with the service id, so the operator
 	            	   // list is requested for a specific number and country.
 	            	   String strChargeUrl = SERVER_NENT_URL+"?cmd=operatorlist&acc="+acc+"&countrycode="+countrycode+"&sid="+sid+"&objectid="+OBJECTID_PARSE+"&lang="+lang+ "&verno="+verno;
 	            	   InputStream inputCharge = HttpRequester.getStreamHttpGet(strChargeUrl);
 	                   // The reply is read by XMLOperator into an OperatorParser, and only its
 	                   // operator list becomes the payload.
 	                   OperatorParser operator  = XMLOperator.getOperator(inputCharge);
 	                   
 	                   res.setErrorCode(operator.getCode());
 	                   res.setErrorMsg(operator.getDescription());
 	                   res.setResult(operator.getListOperator());
 	                   
 		          } catch(Exception e) {
 			              e.printStackTrace();
 			              res.setErrorMsg(e.getMessage());
 			              res.setErrorCode("-1");
 			              DebugLog.loge("Exception");
 			          }
 			          
 	            return res;
 	        }

 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }
    
    /**
     * Sends cmd=operatorchange with the chosen operator id next to the operatorlist fields; the
     * reply goes through the same XMLOperator parser, so the listener receives an operator list in
     * the same shape as getOperatorFromServer.
     */
    public static void getOperatorChangeFromServer(final AsyncTaskListener callback, final Context context, final String acc, final String countrycode,
    		   	final String operatorid, final String sid, final int lang, final String verno){
 	   new AsyncTask<Void, Void, Result>() {
 		   @Override
 	          protected Result doInBackground(Void... voids) {
 	              Result res = new Result();
 	            try {
 	            	   String strChargeUrl = SERVER_NENT_URL+"?cmd=operatorchange&acc="+acc+"&countrycode="+countrycode+"&operatorid=" +operatorid + "&sid="+sid+"&objectid="+OBJECTID_PARSE+"&lang="+lang+ "&verno="+verno;
 	            	   InputStream inputCharge = HttpRequester.getStreamHttpGet(strChargeUrl);
 	                   OperatorParser operator  = XMLOperator.getOperator(inputCharge);
 	                   
 	                   res.setErrorCode(operator.getCode());
 	                   res.setErrorMsg(operator.getDescription());
 	                   res.setResult(operator.getListOperator());
 	                   
 		          } catch(Exception e) {
 			              e.printStackTrace();
 			              res.setErrorMsg(e.getMessage());
 			              res.setErrorCode("-1");
 			              DebugLog.loge("Exception");
 			          }
 			          
 	            return res;
 	        }

 		   @Override
           protected void onPostExecute(final Result result) {
             callback.onNotify(result);
             cancel(true);
           }
     }.execute();
    }
    /**
     * Marks this device as no longer registered on the server.
     */
    public static void unregister(final Context context, final String regId) {
        // Makes no network request; it logs the registration id and then only updates the local
        // GCM flag.
        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        
        // Clears GCMRegistrar's registered-on-server flag for this context.
        GCMRegistrar.setRegisteredOnServer(context, false);
    }
    
    
    /**
     * Api for login to server.
     */
    public static void loginToServer(final AsyncTaskListener callback, final Context context, 
    					  final int lang, final String username, final String password, final String versionName){
  	   new AsyncTask<Void, Void, Result>() {
  		   @Override
  	          protected Result doInBackground(Void... voids) 
  		   {
  			   // Resets the shared CacheData code before the request, so after this task the code
  			   // reflects this reply, or "-1" from a ConnectException. Because tasks run serially,
  			   // this reset cannot overlap another task's doInBackground, but it can happen before
  			   // an earlier listener reads CacheData on the main thread.
  			   CacheData.getInstant().setCode("");
  	              Result res = new Result();
  	              
  	            try 
  	            {
                      // Example: lang 0, user "u1", password "p", version "2.1" give
                      // "cmd=login;lang=0;objectid=...|data=username:u1;password:p;verno:2.1".
                      // Header fields before '|' use '=', data fields after it use ':'.
                      String data = "cmd=login;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=username:" + username + ";password:" + password + ";verno:" + versionName;
                      InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                      // AccountDetailsHandler processes the reply, but the payload is read from
                      // AccountDetailsDao afterwards, so the DAO carries the data out of the
                      // parse.
                      AccountDetailsHandler handler = new AccountDetailsHandler();
  	  				   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
  	  				   XMLReader reader = parser.getXMLReader();
  	  				   reader.setContentHandler(handler);
  	  				   reader.parse(new InputSource(inputReponse));
  	                   // Whatever AccountDetailsDao holds after the parse becomes the payload;
  	                   // this method does not clear it first, unlike the profile and account list
  	                   // calls.
  	                   res.setResult(AccountDetailsDao.getAccountDetails());

  	                   DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
   		          } catch(ConnectException e) {
   		        	    // Only a ConnectException also sets the shared code to "-1"; the other
   		        	    // failures set just the message, and no branch sets the Result's own error
   		        	    // code, so listeners read the code from CacheData.
   		        	    CacheData.getInstant().setCode("-1");
  		              res.setErrorMsg(e.getMessage());
  		              DebugLog.loge("ConnectException");
  		          } catch (ParserConfigurationException e) {
  		        	  res.setErrorMsg(e.getMessage());
  		        	  DebugLog.loge("ParserConfigurationException");
  		          } catch (SAXException e) {
  		        	  res.setErrorMsg(e.getMessage());
  		        	  DebugLog.loge("SAXException");
  		          } catch (IOException e) {
  		        	  res.setErrorMsg(e.getMessage());
  		        	  DebugLog.loge("IOException");
  		          }
  		          
  	            return res;
  	        }

  		   @Override
            protected void onPostExecute(final Result result) {
              callback.onNotify(result);
              cancel(true);
            }
      }.execute();
    }

    /**
     * Always reports the device as registered.
     */
    public static boolean register(final Context context, final String regId) {
        // Both arguments are ignored and true is returned without contacting any server.
        return true;
    }
    
    /**
     * Api to register new account
     */
    public static void registerToServer(final AsyncTaskListener callback, final Context context, 
			  final int lang, final String firstname, final String lastname, final String mobilenumber, final String email, final String password){
    	new AsyncTask<Void, Void,  Result>(){
    		// This doInBackground lacks @Override, but it still overrides AsyncTask's method
    		// because the signature matches.
    		protected  Result doInBackground(Void... arg0) {
    			CacheData.getInstant().setCode("");
	  		     Result res = new Result();
	  		     
	             try 
	             {
                    // The email argument is sent under username, together with phone, Name and
                    // LastName; the password follows username in the data part.
                    String data = "cmd=newacc;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=username:" + email + ";password:" + password + ";phone:" + mobilenumber + ";Name:" + firstname + ";LastName:" + lastname;
                    InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);
                    // RegisterHandler parses the reply, yet the payload is taken from
                    // AccountDetailsDao, the same store loginToServer reads.
                    RegisterHandler handler = new RegisterHandler();
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();
                    reader.setContentHandler(handler);
                    reader.parse(new InputSource(inputReponse));
                    com.quadelia.multipay.AccountDetails details = AccountDetailsDao.getAccountDetails();
                    res.setResult(details);
  	                DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } catch(ConnectException e) {
		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } catch (ParserConfigurationException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
			          } catch (SAXException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
			          } catch (IOException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("IOException");
			          }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
    	}.execute();
    }
    
    /**
     * Api for get profile list
     */
    public static void getProfileListServer(final AsyncTaskListener callback, final Context context, 
    		final int lang, final String tocken){
    	
    	new AsyncTask<Void, Void,  Result>(){
    		protected  Result doInBackground(Void... arg0){
    			CacheData.getInstant().setCode("");
   		        // Clears the stored profiles before the request, and does so even if the request
   		        // later fails, so a failed call leaves the DAO empty.
   		        ProfileListDao.deleteAllData();
   		       
	  		     Result res = new Result();
	  		     
	             try 
	             {
                    // Only the token is sent in the data part, under the key tocken.
                    String data = "cmd=profilelist;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken;
                    InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);
  	  				 ProfileListHandler handler = new ProfileListHandler();
  	  				 SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
  	  				 XMLReader reader = parser.getXMLReader();
  	  				 reader.setContentHandler(handler);
  	  				 reader.parse(new InputSource(inputReponse));
  	                 // The payload is ProfileListDao's list as it stands after the parse.
  	                 res.setResult(ProfileListDao.getListProfile());
  	               
  	                 DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } catch(ConnectException e) {
		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } catch (ParserConfigurationException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
			          } catch (SAXException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
			          } catch (IOException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("IOException");
			          }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
    	}.execute();
    }
    
    /**
     * Api for edit account
     */
    public static void editAccount(final AsyncTaskListener callback, final Context context, 
    		final int lang, final String tocken, final String phone, final String name, final String lastname){
    	new AsyncTask<Void, Void,  Result>(){
    		protected  Result doInBackground(Void... arg0) {
    			CacheData.getInstant().setCode("");
	  		     Result res = new Result();
	  		     
	             try 
	             {
                   // The token identifies the account; phone, Name and LastName are the fields
                   // sent for update.
                   String data = "cmd=editacc;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken + ";phone:" + phone + ";Name:" + name + ";LastName:" + lastname;
                   InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);
                   ResponseServerHandler handler = new ResponseServerHandler();
                   
                   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                   XMLReader reader = parser.getXMLReader();
                   reader.setContentHandler(handler);
                   reader.parse(new InputSource(inputReponse));
                   
                   // The payload is just the code string copied out of CacheData, so the listener
                   // decides success by comparing that code.
                   res.setResult(CacheData.getInstant().getCode());
                   DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } catch(ConnectException e) {
		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } catch (ParserConfigurationException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
			          } catch (SAXException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
			          } catch (IOException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("IOException");
			          }
			          
		            return res;
		        }
			   
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
    		
    	}.execute();
    }
    
    /**
     * Api for get account detail
     */
    public static void getAccountDetailsListServer(final AsyncTaskListener callback, final Context context, 
    											final int lang, final String tocken, final String pdid){
    	new AsyncTask<Void, Void, Result>(){
    		protected Result doInBackground(Void... arg0) 
    		{
    			CacheData.getInstant().setCode("");
   		        // Clears the stored account list up front, so a failed request leaves an empty
   		        // list behind.
   		        AccountListDao.deleteAllData();
   		        
	  		     Result res = new Result();
	  		     
	             try 
	             {
	            	 // The profile id is sent under PDID next to the token.
	            	 String data = "cmd=accountdetailslist;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken + ";PDID:" + pdid;
                   InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                   AccountListHandler handler = new AccountListHandler();

                   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                   XMLReader reader = parser.getXMLReader();
                   reader.setContentHandler(handler);
                   reader.parse(new InputSource(inputReponse));

  	               // The payload is AccountListDao's list after the parse.
  	               res.setResult(AccountListDao.getAccountList());
  	               
  	               DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		         } catch(ConnectException e) {
		        	   CacheData.getInstant().setCode("-1");
			          res.setErrorMsg(e.getMessage());
			          DebugLog.loge("ConnectException");
			     } catch (ParserConfigurationException e) {
			         res.setErrorMsg(e.getMessage());
			         DebugLog.loge("ParserConfigurationException");
			     } catch (SAXException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
			          } catch (IOException e) {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("IOException");
			          }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
    	}.execute();
    }
    
    /**
     * Api for get amount due
     */
    public static void getAmountDue(final AsyncTaskListener callback, final Context context, final int lang,
    							  final String tocken, final String scid, final String accountNO, final String scdid){
    	new AsyncTask<Void, Void, Result>(){
    		protected Result doInBackground(Void... arg0) 
    		{
    			CacheData.getInstant().setCode("");
   		        
	  		     Result res = new Result();
	  		     
	             try 
	             {
                   // Sends SCID, AccountNO and SCDID with the token; the command string is used
                   // exactly as the server expects it.
                   String data = "cmd=getamoutdue;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken + ";SCID:" + scid + ";AccountNO:" + accountNO + ";SCDID:" + scdid;
                   InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                   ResponseServerHandler handler = new ResponseServerHandler();

                   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                   XMLReader reader = parser.getXMLReader();
                   reader.setContentHandler(handler);
                   reader.parse(new InputSource(inputReponse));

                   // Only the code reaches the Result; any other value the handler reads from the
                   // reply is not placed in the payload by this method.
                   res.setResult(CacheData.getInstant().getCode());
                   DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } 
   		          catch(ConnectException e) 
   		          {
   		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } 
   		          catch (ParserConfigurationException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
   		          } 
   		          catch (SAXException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
	  		          } 
   		         catch (IOException e)
   		         {
			    	  res.setErrorMsg(e.getMessage());
			    	  DebugLog.loge("IOException");
   		         }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) 
			   {
		        callback.onNotify(result);
	            cancel(true);
		   }
    	}.execute();
    }
    
    /**
     * Api for delete payment account
     */
    public static void deletePayment(final AsyncTaskListener callback, final Context context, final int lang, 
    		 						final String tocken, final String scdid){
    	new AsyncTask<Void, Void, Result>(){
    		@Override
    		protected Result doInBackground(Void... params) {
    			CacheData.getInstant().setCode("");
   		        
    			Result res = new Result();
	  		     
	             try 
	             {
                  // Identifies the payment account to delete by SCDID alone, along with the token.
                  String data = "cmd=deleteaccdetails;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken + ";SCDID:" + scdid;
                  InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                  ResponseServerHandler handler = new ResponseServerHandler();

                  SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                  XMLReader reader = parser.getXMLReader();
                  reader.setContentHandler(handler);
                  reader.parse(new InputSource(inputReponse));

                  // The payload is the CacheData code, the same convention as editAccount.
                  res.setResult(CacheData.getInstant().getCode());
                  DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } 
			   		  catch(ConnectException e) 
			   		  {
			   		       CacheData.getInstant().setCode("-1");
				           res.setErrorMsg(e.getMessage());
				           DebugLog.loge("ConnectException");
			   		  } 
			   		  catch (ParserConfigurationException e) 
			   		  {
				          res.setErrorMsg(e.getMessage());
				          DebugLog.loge("ParserConfigurationException");
			   		  } 
			   		  catch (SAXException e) 
			   		  {
				          res.setErrorMsg(e.getMessage());
				          DebugLog.loge("SAXException");
	  		          } 
			   		  catch (IOException e)
			   		  {
			    	      res.setErrorMsg(e.getMessage());
			    	      DebugLog.loge("IOException");
			   		  }
	            return res;
			}
    		@Override
	        protected void onPostExecute(final Result result)
    		{
		        callback.onNotify(result);
	            cancel(true);
		   }
    	}.execute();
    }
    
    /**
     * Api for add profile
     */
    public static void addProfile(final AsyncTaskListener callback, final Context context, final int lang, 
    							final String tocken, final String profilename, final String accountNO, final String description, final String cid){
    	new AsyncTask<Void, Void, Result>(){
    		@Override
    		protected Result doInBackground(Void... params) 
    		{
    			CacheData.getInstant().setCode("");
   		        
    			Result res = new Result();
	  		     
	            try 
	            {
                 // Here the token comes last in the data part, after profilename, AccNo,
                 // Description and CID; the field order differs from the other multipay commands.
                 String data = "cmd=addsubprofile;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=profilename:" + profilename + ";AccNo:" + accountNO + ";Description:" + description + ";CID:" + cid + ";tocken:" + tocken;
                 InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                 ResponseServerHandler handler = new ResponseServerHandler();

                 SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                 XMLReader reader = parser.getXMLReader();
                 reader.setContentHandler(handler);
                 reader.parse(new InputSource(inputReponse));

                 res.setResult(CacheData.getInstant().getCode());
                 DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } 
   		          catch(ConnectException e) 
   		          {
   		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } 
   		          catch (ParserConfigurationException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
   		          } 
   		          catch (SAXException e)
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
   		          } 
   		          catch (IOException e)
   		          {
			    	      res.setErrorMsg(e.getMessage());
			    	      DebugLog.loge("IOException");
	  		          }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
		   
    	}.execute();
    }
    
    /**
     * Api for delete profile
     */
    public static void deleteProfile(final AsyncTaskListener callback, final Context context, final int lang,
    							final String tocken, final String pdid){
    	new AsyncTask<Void, Void, Result>(){
    		@Override
    		protected Result doInBackground(Void... params) 
    		{
    			CacheData.getInstant().setCode("");
   		        
    			Result res = new Result();
	  		     
	             try 
	             {
	            	 // Deletes by profile id (PDID), the same id getAccountDetailsListServer
	            	 // sends.
	            	 String data = "cmd=deleteprofile;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken + ";PDID:" + pdid;
                   InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                   ResponseServerHandler handler = new ResponseServerHandler();

                   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                   XMLReader reader = parser.getXMLReader();
                   reader.setContentHandler(handler);
                   reader.parse(new InputSource(inputReponse));

                   res.setResult(CacheData.getInstant().getCode());
                   DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } 
   		          catch(ConnectException e) 
   		          {
   		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } 
   		          catch (ParserConfigurationException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
			          } 
   		          catch (SAXException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
   		          } 
   		          catch (IOException e) 
   		          {
			    	      res.setErrorMsg(e.getMessage());
			    	      DebugLog.loge("IOException");
   		          }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
		   
    	}.execute();
    }

    /**
     * Api for LIST company of One Pay
     */
    public static void getPaymentListOnePay(final AsyncTaskListener callback, final Context context,
											final int lang, final String tocken){
        new AsyncTask<Void, Void,  Result>(){
            protected  Result doInBackground(Void... arg0){
                // CacheData is reset even though the parse below uses XMLCompanyOnePay rather than
                // a SAX handler, so on success the shared code stays empty unless that parser
                // writes it.
                CacheData.getInstant().setCode("");

                Result res = new Result();

                try
                {
                    String data = "cmd=companylist;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken;
                    InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

					// Unlike its multipay siblings, this call reads code, description and company
					// list from the parser object instead of CacheData.
					CompanyOnePayParser parserResult  = XMLCompanyOnePay.getListCompanyOnePay(inputReponse);
					res.setErrorCode(parserResult.getCode());
					res.setErrorMsg(parserResult.getDescription());
					res.setResult(parserResult.getListCompany());
                } catch(Exception e) {
                    // Catches every Exception, so a runtime failure also ends here rather than
                    // escaping the task.
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    // Sets "-1" on both the Result and CacheData, so listeners that check either
                    // one see the failure.
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }
        }.execute();
    }
    
    /**
     * Adds a payment account under a profile: sends token, PDID, CID, AccountNO and Description as
     * multipay data, parses the reply with ResponseServerHandler and delivers only the resulting
     * CacheData code as the payload.
     */
    public static void addPayment(final AsyncTaskListener callback, final Context context, final int lang, 
    										 final String tocken, final String pdid, final String cid,
    										 final String accountNO, final String description){
    	new AsyncTask<Void, Void, Result>(){
    		@Override
    		protected Result doInBackground(Void... params) 
    		{
    			CacheData.getInstant().setCode("");
   		        
    			Result res = new Result();
	  		     
	             try 
	             {
	            	 String data = "cmd=addaccountdetails;lang=" + lang + ";objectid=" + OBJECTID_PARSE + "|data=tocken:" + tocken + ";PDID:" + pdid + ";CID:" + cid + ";AccountNO:" + accountNO + ";Description:" + description;
                   InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                   ResponseServerHandler handler = new ResponseServerHandler();

                   SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                   XMLReader reader = parser.getXMLReader();
                   reader.setContentHandler(handler);
                   reader.parse(new InputSource(inputReponse));

                   res.setResult(CacheData.getInstant().getCode());
                   DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		          } 
   		          catch(ConnectException e) 
   		          {
   		        	    CacheData.getInstant().setCode("-1");
			              res.setErrorMsg(e.getMessage());
			              DebugLog.loge("ConnectException");
			          } 
   		          catch (ParserConfigurationException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("ParserConfigurationException");
   		          } 
   		          catch (SAXException e) 
   		          {
			        	  res.setErrorMsg(e.getMessage());
			        	  DebugLog.loge("SAXException");
   		          } 
   		          catch (IOException e) 
   		          {
			    	      res.setErrorMsg(e.getMessage());
			    	      DebugLog.loge("IOException");
   		          }
			          
		            return res;
		        }
			   @Override
	         protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
		   
    	}.execute();
    }

    /**
     * Api for get service charge
     */
    public static void getServiceCharge(final AsyncTaskListener callback, final Context context,
                                       final int lang, final String tocken, final String pdid,
                                       final String listData){
        new AsyncTask<Void, Void, Result>(){
            @Override
            protected Result doInBackground(Void... params)
            {
                CacheData.getInstant().setCode("");

                Result res = new Result();

                try
                {
                    // Token and PDID move into the '='-separated header, and listData is appended
                    // after "|data=" exactly as given, so the caller must supply it already in the
                    // server's data format.
                    String data = "cmd=srvchg;lang=" + lang + ";objectid=" + OBJECTID_PARSE + ";tocken=" + tocken + ";PDID=" + pdid + "|data=" + listData;
                    InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_MULTIPAY, data);

                    ResponseServerHandler handler = new ResponseServerHandler();

                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();
                    reader.setContentHandler(handler);
                    reader.parse(new InputSource(inputReponse));

                    // The payload is the code string only; as with the other ResponseServerHandler
                    // calls, the listener reads the code to judge success.
                    res.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch(ConnectException e)
                {
                    CacheData.getInstant().setCode("-1");
                    res.setErrorMsg(e.getMessage());
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e)
                {
                    res.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e)
                {
                    res.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e)
                {
                    res.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }

                return res;
            }
            @Override
            protected void onPostExecute(final Result result) {
                callback.onNotify(result);
                cancel(true);
            }

        }.execute();
    }
    
    /**
     * Sends the final payment to DOMAIN_ONE_PAY with type, token, PDID, total and service charge
     * in the header and the caller's datalist after "|datalist="; the reply is logged in full,
     * parsed, and reduced to the CacheData code.
     */
    public static void payToServer(final AsyncTaskListener callback, final Context context, final int lang,
            							  final String ptype, final String tocken, final String pdid, final String totalAmt, final String srvCharge, final String datalist){
    	new AsyncTask<Void, Void, Result>(){
    		@Override
    		protected Result doInBackground(Void... params) 
    		{
    			CacheData.getInstant().setCode("");
   		        
    			Result res = new Result();

	            try 
	            {
	            	// Example: ptype "1", tocken "t", pdid "9", totalAmt "10", srvCharge "1" give
	            	// "cmd=pay;lang=<lang>;objectid=...;ptype=1;tocken=t;PDID=9;TotalAmt=10;SrvCharge=1|datalist=<datalist>".
	            	String data = "cmd=pay;lang=" + lang + ";objectid=" + OBJECTID_PARSE + ";ptype=" + ptype + ";tocken=" + tocken + ";PDID=" + pdid + ";TotalAmt=" + totalAmt + ";SrvCharge=" + srvCharge  + "|datalist=" + datalist ;
                    // The only call that posts to DOMAIN_ONE_PAY.
                    InputStream inputReponse = HttpRequester.getStreamHttpPost(DOMAIN_ONE_PAY, data);

                    // the response is read once for logging, then parsed from the buffered bytes
                    byte[] responseBytes = IOUtils.toByteArray(inputReponse);
                    // The bytes are decoded as UTF-8 only for the log line; the parser below reads
                    // the raw bytes and determines their encoding from the XML itself.
                    DebugLog.loge(new String(responseBytes, "UTF-8"));

                    ResponseServerHandler handler = new ResponseServerHandler();

                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();
                    reader.setContentHandler(handler);
                    // Parsing from the buffered bytes is needed because toByteArray has already
                    // consumed the network stream.
                    reader.parse(new InputSource(new ByteArrayInputStream(responseBytes)));

                    res.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
		        } 
   		        catch(ConnectException e) 
   		        {
   		        	// Only a ConnectException also sets the shared code; the other catches leave
   		        	// CacheData at the empty value set at the start.
   		        	CacheData.getInstant().setCode("-1");
			        res.setErrorMsg(e.getMessage());
			        DebugLog.loge("ConnectException");
			    } 
   		        catch (ParserConfigurationException e) 
   		        {
			        res.setErrorMsg(e.getMessage());
			        DebugLog.loge("ParserConfigurationException");
   		        } 
   		        catch (SAXException e) 
   		        {
			        res.setErrorMsg(e.getMessage());
			        DebugLog.loge("SAXException");
   		        } 
   		        catch (IOException e) 
   		        {
			    	res.setErrorMsg(e.getMessage());
			    	DebugLog.loge("IOException");
   		        }
			          
		        return res;
		    }
			   @Override
	           protected void onPostExecute(final Result result) {
		        callback.onNotify(result);
	            cancel(true);
		   }
		   
    	}.execute();
    }
    

    /**
     * Api for send GCM to server
     */
    public static void sentGCMObjectIdToServer(final Context ctx, final String gcmObjectId){
        new AsyncTask<Void, Void, Result>(){
            @Override
            protected Result doInBackground(Void... params) {
                Result res = new Result();
                try {
                    // The id passed in is sent directly rather than OBJECTID_PARSE, because this
                    // request is what produces OBJECTID_PARSE.
                    String data = "cmd=reg&objectid=" + gcmObjectId;

                    InputStream inputReponse = HttpRequester.getStreamHttpGet(SERVER_NENT_URL + "?" + data);
                    // The reply is parsed into a DeviceRegResponse, and its key replaces the
                    // shared OBJECTID_PARSE used by every later request.
                    DeviceRegResponse regKey = XMLDeviceRegKey.getDeviceRegResponse(inputReponse);
                    // Assigned only after a successful parse; if any step before this throws,
                    // OBJECTID_PARSE keeps its earlier value.
                    ConnectionServiceUtils.OBJECTID_PARSE = regKey.getENetRegKey();

                    Log.d("devid", ConnectionServiceUtils.OBJECTID_PARSE);

                    // Also stores the key in preferences under "REG_ID_RECEIVED_FROM_SERVER", so
                    // it outlives the in-memory static field.
                    SharedPreferencesGlobalUtil.setValue(ctx, "REG_ID_RECEIVED_FROM_SERVER", ConnectionServiceUtils.OBJECTID_PARSE);

                    // No listener receives this Result, so success or failure is visible only
                    // through the updated field, the stored preference and the log.
                    res.setResult(regKey);
                } catch(Exception e) {
                    e.printStackTrace();
                    res.setErrorMsg(e.getMessage());
                    res.setErrorCode("-1");
                    DebugLog.loge("Exception");
                }

                return res;
            }

            @Override
            protected void onPostExecute(final Result result) {
                // No callback is notified; the task only finishes.
                cancel(true);
            }
        }.execute();
    }


}
