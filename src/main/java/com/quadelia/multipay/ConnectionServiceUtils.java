/*
 * Each public method runs one server request as a one-shot AsyncTask. doInBackground sends an HTTP
 * GET to the eservice page or a POST to a MultiPay page through HttpRequester, then feeds the
 * reply to a SAX handler chosen for that request and wraps the outcome in a Result. onPostExecute
 * passes that Result to the caller's AsyncTaskListener on the main thread. The result value comes
 * from one of three places: a getter on the handler, a DAO table read back after parsing, or the
 * status code held in the shared CacheData singleton. Every POST blanks that code before sending
 * and sets it to "-1" when the connection is refused. Four checked exception types become the
 * Result's error message instead of a value.
 */
package com.quadelia.multipay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ConnectException;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds only static entry points, and each call builds its own task, handler, factory and parser.
 * Two requests running at the same time therefore share no parser state; they share only
 * CacheData, the DAO tables and the entity resolver below.
 */
public class ConnectionServiceUtils {
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    public static String TAG = "ConnectionServiceUtils";
    public static String PRE_ENCRIPT = "did=";

    // Resolves every external entity to empty content so server responses cannot pull in outside resources
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        // The reader calls this for each external entity it meets. The resolver instance is shared
        // by every task, so a fresh reader is returned on each call rather than one reader whose
        // position all parses would share.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Fetches the e-service list for language lang by GET and delivers the rows that
     * EserviceDao.getListByCategory returns once parsing ends. It does not blank CacheData's code
     * before sending, unlike the POST requests, but it does write "-1" on a refused connection.
     */
    public static void getListEserviceFromServer(AsyncTaskListener requestInterface, final Context context, final int lang) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // The table is cleared on the background thread and before the GET is sent. A
                // failed request or parse therefore leaves it empty rather than holding the
                // previous list.
                EserviceDao.deleteAllData();
                Result result = new Result();
                try {
                    InputStream is = HttpRequester.getStreamHttpGet("https://portal.example/eserviceV2/default.aspx?cmd=list&lang=" + lang);
                    EserviceHandler saxHandler = new EserviceHandler();
                    // A new factory and parser are built for each request, so tasks that overlap
                    // never share a parser.
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    // The resolver must be installed before parse is called, because entities are
                    // resolved during parsing.
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    // parse returns only after the whole stream has been read. Malformed XML
                    // throws SAXException here, which the matching clause below handles.
                    xmlReader.parse(new InputSource(is));
                    // The value is read from EserviceDao, not from saxHandler, so the list
                    // reflects the table as it stands after parsing completes.
                    result.setResult(EserviceDao.getListByCategory());
                    // Logs whatever code and description CacheData holds after the parse. This
                    // request does not blank the code first, so a value left by an earlier request
                    // can appear here.
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                // The value is set only after parse returns, so every caught failure leaves the
                // value unset and fills in only the error message.
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                // AsyncTask runs onPostExecute on the main thread, so the listener receives the
                // Result there whether it carries a value or only an error message.
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        // By AsyncTask's contract execute must be called on the main thread, so this method must
        // be too. It returns at once, and the outcome arrives later through onNotify.
        asyncTask.execute();
    }

    /**
     * Asks the server by GET whether account acc is valid for service sid in language lang, and
     * delivers the object returned by AccValidateHandler.getAccValidate. For sid "7", acc "123"
     * and lang 1, the query ends cmd=validate&sid=7&acc=123&lang=1. It neither blanks nor writes
     * CacheData's code.
     */
    public static void validateServiceFromServer(AsyncTaskListener requestInterface, final String sid, final String acc, final int lang) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                InputStream inputStream;
                try {
                    String baseUrl = "https://portal.example/eserviceV2/default.aspx?cmd=validate&sid=" + sid + "&acc=" + acc + "&lang=" + lang;
                    inputStream = HttpRequester.getStreamHttpGet(baseUrl);
                    AccValidateHandler saxHandler = new AccValidateHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(inputStream));
                    // The result comes straight from the handler after parse returns. No DAO is
                    // involved.
                    result.setResult(saxHandler.getAccValidate());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Sends the same cmd=validate GET as validateServiceFromServer, with the same sid, acc and
     * lang. The two differ only in the handler that reads the reply (MadaHandler) and the getter
     * that produces the result (getMadaAccValidate).
     */
    public static void validateMadaServiceFromServer(AsyncTaskListener requestInterface, final String sid, final String acc, final int lang) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                try {
                    final InputStream is = HttpRequester.getStreamHttpGet("https://portal.example/eserviceV2/default.aspx?cmd=validate&sid=" + sid + "&acc=" + acc + "&lang=" + lang);
                    MadaHandler saxHandler = new MadaHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    result.setResult(saxHandler.getMadaAccValidate());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Sends cmd=charge by GET with service sid and amount amt, and delivers getConfirmInfo from
     * the handler picked below. No lang parameter is sent, and CacheData is not touched.
     */
    public static void confirmChargeFromServer(AsyncTaskListener requestInterface, final String sid, final String amount) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                try {
                    final InputStream is = HttpRequester.getStreamHttpGet("https://portal.example/eserviceV2/default.aspx?cmd=charge&sid=" + sid + "&amt=" + amount);
                    // The variable is typed as ConfirmHandler, so UFSConfirmHandler has to be
                    // assignable to it. The content handler and the getConfirmInfo call below work
                    // the same way for either choice.
                    ConfirmHandler saxHandler;
                    // TextUtils.equals also accepts null. Only sid "56" selects UFSConfirmHandler;
                    // any other value, such as "12" or null, selects ConfirmHandler.
                    if (TextUtils.equals(sid, "56"))
                        saxHandler = new UFSConfirmHandler();
                    else
                        saxHandler = new ConfirmHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    // getConfirmInfo is called through the ConfirmHandler type. For sid "56", an
                    // override in UFSConfirmHandler, if one exists, supplies the result.
                    result.setResult(saxHandler.getConfirmInfo());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }


    /**
     * Fetches the pin list for service sid by GET and delivers PinListHandler.getPinList. The
     * handler is new on each call and nothing is cleared or cached, so the list comes from this
     * response alone.
     */
    public static void getListPinFromServer(AsyncTaskListener requestInterface, final String sid) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                try {
                    final InputStream is = HttpRequester.getStreamHttpGet("https://portal.example/eserviceV2/default.aspx?cmd=pinlist&sid=" + sid);
                    PinListHandler saxHandler = new PinListHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    result.setResult(saxHandler.getPinList());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts the user name and password to the MultiPay page and delivers
     * AccountDetailsDao.getAccountDetails as read after parsing with AccountDetailsHandler.
     */
    public static void loginToServer(AsyncTaskListener requestInterface, final Context context, final int lang, final String username, final String password) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // The shared code is blanked before sending so that a value left by an earlier
                // request is not taken as this one's. After a parse or I/O failure it stays "",
                // and after a refused connection it becomes "-1".
                CacheData.getInstant().setCode("");
                Result result = new Result();
                // The body has a header part (cmd and lang separated by ';'), then "|data=", then
                // key:value pairs separated by ';'. For lang 1, username "u" and password "p" it
                // reads cmd=login;lang=1|data=username:u;password:p. Values are inserted exactly
                // as given, with no escaping.
                String data = "cmd=login;lang=" + lang + "|data="
                        + "username:" + username + ";password:" + password;
                try {
                    // getStreamHttpPost sends data as the request body. Every POST in this class
                    // except payToServer goes to this MultiPayPage page.
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    AccountDetailsHandler saxHandler = new AccountDetailsHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    // This method does not clear AccountDetailsDao, so if parsing writes nothing
                    // the result is whatever the table already held.
                    result.setResult(AccountDetailsDao.getAccountDetails());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts a new-account request and, like loginToServer, delivers
     * AccountDetailsDao.getAccountDetails after parsing, here with RegisterHandler. The email is
     * sent under the username key. For lang 0, email "e", password "p", mobilenumber "5",
     * firstname "F" and lastname "L" the body is
     * cmd=newacc;lang=0|data=username:e;password:p;phone:5;Name:F;LastName:L.
     */
    public static void registerToServer(AsyncTaskListener requestInterface, final Context context, final int lang,
                                        final String firstname, final String lastname, final String mobilenumber,
                                        final String email, final String password) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=newacc;lang=" + lang + "|data="
                        + "username:" + email + ";password:" + password + ";phone:" + mobilenumber + ";Name:" + firstname + ";LastName:" + lastname;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    RegisterHandler saxHandler = new RegisterHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    // As in login, the account table is read without being cleared by this method.
                    result.setResult(AccountDetailsDao.getAccountDetails());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=profilelist with the session tocken and delivers ProfileListDao.getListProfile
     * after parsing. On any failure the Result carries only an error message.
     */
    public static void getProfileListServer(AsyncTaskListener requestInterface, final Context context, final int lang, final String tocken) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                // The profile table is emptied before the request is sent, so a failed call leaves
                // it empty rather than holding stale profiles.
                ProfileListDao.deleteAllData();
                Result result = new Result();
                String data = "cmd=profilelist;lang=" + lang + "|data="
                        + "tocken:" + tocken;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ProfileListHandler saxHandler = new ProfileListHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    result.setResult(ProfileListDao.getListProfile());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=editacc with tocken, phone, name and lastName, and delivers the status code string
     * that CacheData holds after parsing with ResponseServerHandler. No parsed object is returned.
     * For lang 1 the body starts cmd=editacc;lang=1|data=tocken: and ends ;LastName: followed by
     * lastName.
     */
    public static void editAccount(AsyncTaskListener requestInterface, final Context context, final int lang,
                                   final String tocken, final String phone, final String name, final String lastName) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=editacc;lang=" + lang + "|data="
                        + "tocken:" + tocken + ";phone:" + phone + ";Name:" + name + ";LastName:" + lastName;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    // The value is the shared code itself, so it is whatever code string parsing
                    // left, or "" if nothing set it after the blanking above.
                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=accountdetailslist for profile pdid and delivers AccountListDao.getAccountList
     * after parsing with AccountListHandler. For lang 1, tocken "t" and pdid "9" the body is
     * cmd=accountdetailslist;lang=1|data=tocken:t;PDID:9.
     */
    public static void getAccountDetailsListServer(AsyncTaskListener requestInterface, final Context context,
                                                   final int lang, final String tocken, final String pdid) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                // Emptied before sending, in the same way as the profile table, so a failed call
                // leaves the account list empty.
                AccountListDao.deleteAllData();
                Result result = new Result();
                String data = "cmd=accountdetailslist;lang=" + lang + "|data="
                        + "tocken:" + tocken + ";PDID:" + pdid;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    AccountListHandler saxHandler = new AccountListHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    result.setResult(AccountListDao.getAccountList());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts the command text getamoutdue exactly as written, for one account, and delivers the
     * shared code after parsing. The keys follow tocken in the order SCID, AccountNO, SCDID. With
     * tocken "t", scid "3", accountNO "A1" and scdid "8" the data part is
     * tocken:t;SCID:3;AccountNO:A1;SCDID:8.
     */
    public static void getAmountDue(AsyncTaskListener requestInterface, final Context context,
                                   final int lang, final String tocken, final String scid,
                                   final String accountNO, final String scdid) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=getamoutdue;lang=" + lang + "|data="
                        + "tocken:" + tocken + ";SCID:" + scid + ";AccountNO:" + accountNO + ";SCDID:" + scdid;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));
                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=deleteaccdetails for the entry scdid and delivers the shared code. The parameters
     * are not declared final, yet the anonymous task reads them. That compiles only because they
     * are never reassigned (effectively final), so assigning to any of them inside this method
     * would break the build.
     */
    public static void deletePayment(AsyncTaskListener requestInterface, Context context, int lang, String tocken, String scdid) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=deleteaccdetails;lang=" + lang + "|data="
                        + "tocken:" + tocken + ";SCDID:" + scdid;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));

                    // The caller gets the code string, not a confirmation object. "-1" after a
                    // refused connection and "" after a parse or I/O failure both arrive through
                    // CacheData, not through this value.
                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=addsubprofile and delivers the shared code. Unlike the other POSTs, tocken is the
     * last pair, after CID. For profilename "P", accountNO "A", description "D" and cid "4" the
     * data part is profilename:P;AccNo:A;Description:D;CID:4;tocken: followed by tocken.
     */
    public static void addProfile(AsyncTaskListener requestInterface, Context context, int lang, String tocken, String profilename,
                                  String accountNO, String description, String cid) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=addsubprofile;lang=" + lang + "|data="
                        + "profilename:" + profilename + ";AccNo:" + accountNO + ";Description:" + description + ";CID:" + cid + ";" + "tocken:" + tocken;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));

                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=deleteprofile for profile pdid and delivers the shared code. It does not clear
     * ProfileListDao or AccountListDao; in this class only getProfileListServer and
     * getAccountDetailsListServer empty those tables.
     */
    public static void deleteProfile(AsyncTaskListener requestInterface, Context context, int lang, String tocken, String pdid) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=deleteprofile;lang=" + lang + "|data="
                        + "tocken:" + tocken + ";PDID:" + pdid;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));

                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=addaccountdetails under profile pdid and delivers the shared code. For tocken "t",
     * pdid "9", cid "4", accountNO "A" and description "D" the data part is
     * tocken:t;PDID:9;CID:4;AccountNO:A;Description:D.
     */
    public static void addPayment(AsyncTaskListener requestInterface, Context context, int lang, String tocken, String pdid, String cid,
                                  String accountNO, String description) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                String data = "cmd=addaccountdetails;lang=" + lang + "|data="
                        + "tocken:" + tocken + ";PDID:" + pdid + ";CID:" + cid + ";" + "AccountNO:" + accountNO + ";Description:" + description;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));

                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=srvchg and delivers the shared code. The body differs from the other MultiPay
     * requests: tocken and PDID sit in the header part as key=value pairs. For lang 1, tocken "t",
     * pdid "9" and listData "L" it reads cmd=srvchg;lang=1;tocken=t;PDID=9|data=L.
     */
    public static void getServiceCharge(AsyncTaskListener requestInterface, Context context, int lang, String tocken, String pdid, String listData) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                // listData is appended unchanged after "|data=", so the caller has to pass it
                // already in the form the server reads.
                String data = "cmd=srvchg;lang=" + lang + ";tocken=" + tocken + ";PDID=" + pdid + "|data=" + listData;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/MultiPayPage.aspx", data);
                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.parse(new InputSource(is));

                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

    /**
     * Posts cmd=pay to the IProcessing page instead of MultiPayPage, and delivers the shared code
     * after parsing with ResponseServerHandler. Amounts arrive as strings and are inserted as
     * given; for example, totalAmt "10.50" and srvCharge "0.25" give
     * ;TotalAmt=10.50;SrvCharge=0.25.
     */
    public static void payToServer(AsyncTaskListener requestInterface, Context context, int lang, String ptype, String tocken,
                                   String pdid, String totalAmt, String srvCharge, String datalist) {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                CacheData.getInstant().setCode("");
                Result result = new Result();
                // ptype, tocken, PDID, TotalAmt and SrvCharge go in the header part as key=value
                // pairs. datalist follows "|datalist=" rather than "|data=", again appended
                // unchanged.
                String data = "cmd=pay;lang=" + lang + ";ptype=" + ptype + ";tocken=" + tocken + ";PDID=" + pdid +
                        ";TotalAmt=" + totalAmt + ";SrvCharge=" + srvCharge + "|datalist=" + datalist;
                try {
                    final InputStream is = HttpRequester.getStreamHttpPost("https://portal.example/MultipayMobApp/IProcessing.aspx", data);
                    // The body is buffered so it can be both logged and parsed
                    byte[] body = IOUtils.toByteArray(is);
                    // IOUtils.toByteArray has already read the stream to its end, so the whole
                    // reply is in memory before parsing. Decoding as UTF-8 serves only this log
                    // line, and an UnsupportedEncodingException would be an IOException caught
                    // below.
                    DebugLog.loge(new String(body, "UTF-8"));

                    ResponseServerHandler saxHandler = new ResponseServerHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader xmlReader = parser.getXMLReader();
                    xmlReader.setContentHandler(saxHandler);
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    // The parser gets the raw bytes rather than the decoded string, so it works
                    // out the encoding from the XML itself instead of relying on the UTF-8 used
                    // for logging.
                    xmlReader.parse(new InputSource(new ByteArrayInputStream(body)));

                    result.setResult(CacheData.getInstant().getCode());
                    DebugLog.loge("code: " + CacheData.getInstant().getCode() + "\n Description: " + CacheData.getInstant().getDescription());
                } catch (ConnectException e) {
                    result.setErrorMsg(e.getMessage());
                    CacheData.getInstant().setCode("-1");
                    DebugLog.loge("ConnectException");
                } catch (ParserConfigurationException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("ParserConfigurationException");
                } catch (SAXException e) {
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("SAXException");
                } catch (IOException e) {
                    // Besides parse errors, this clause also catches read failures while the body
                    // is being buffered, because toByteArray runs before parsing starts.
                    result.setErrorMsg(e.getMessage());
                    DebugLog.loge("IOException");
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                requestInterface.onNotify(result);
                this.cancel(true);
            }
        };
        asyncTask.execute();
    }

}
