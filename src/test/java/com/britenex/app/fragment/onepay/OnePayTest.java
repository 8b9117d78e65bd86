/*
 * Tests the One Pay tab end to end against the test server. Each test drives the app's screens and
 * also talks to the server directly through ask, either to set up state the screens then show or
 * to confirm what the app sent. screen waits for a fragment to be current and resumed. view, text,
 * type and tap search only that fragment's view, so every step must come after its screen is
 * reached. Card payments are caught by the PostingWebView shadow instead of being loaded.
 */
package com.britenex.app.fragment.onepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.britenex.app.App;
import com.britenex.app.PostingWebView;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.quickpay.QuickPayFragment;
import com.dealer.britenex.R;
import com.google.android.gcm.GCMRegistrar;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.HttpRequester;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The One Pay tab (account, profiles, saved accounts, paying several bills) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class OnePayTest {

    /**
     * The server's One Pay endpoint. ask posts setup and check commands here in
     * cmd=...;objectid=|data=key:value form.
     */
    static final String PAGE = "https://service.example/MultipayMobApp/MultiPayPage.aspx";
    MainActivity main;
    /**
     * nanoTime makes the address unique for each test instance, since accounts stay on the server
     * across tests. token is filled by logIn with the token the app stored.
     */
    String email = "onepay" + System.nanoTime() + "@mail.example", token;

    @Before
    public void openTab() throws Exception {
        // The login flag is cleared before the start so the tab opens on the login screen rather
        // than the profile list.
        CacheData.getInstant().setLogin(false);
        main = App.start();
        App.tap(main.findViewById(R.id.main_barbottom_btn_one_pay));
    }

    @Test
    public void registerLogInStaySignedInAndSignOut() throws Exception {
        tap(R.id.onepay_login_btn_register);
        screen(RegisterFragment.class);
        type(R.id.register_txt_firstname, "Ali");
        type(R.id.register_txt_lastname, "Saleh");
        type(R.id.register_txt_mobilenumber, "51234567");
        type(R.id.register_txt_email, email);
        type(R.id.register_txt_pass, "secret1");
        type(R.id.register_txt_verifypass, "secret2");
        tap(R.id.register_btn_register);
        // Mismatched passwords are refused with a dialog. Its OK is tapped so the field can be
        // corrected.
        ok(main.getString(R.string.invalidverifypassword));
        type(R.id.register_txt_verifypass, "secret1");
        tap(R.id.register_btn_register);
        screen(ProfileListFragment.class);
        shows("Hello Ali");
        tap(R.id.profilelist_btn_editaccount);
        screen(EditAccountFragment.class);
        tap(R.id.editaccount_btn_sign_out);
        screen(OnePayFragment.class);
        // Signing out leaves an empty stored token, not the old one.
        assertEquals("", AccountDetailsDao.getAccountDetails().getmTocken());
        type(R.id.onepay_login_txt_email, email);
        type(R.id.onepay_login_txt_password, "secret9");
        tap(R.id.onepay_login_btn_login);
        ok("Wrong email or password");
        type(R.id.onepay_login_txt_password, "secret1");
        tap(R.id.onepay_login_btn_login);
        screen(ProfileListFragment.class);
        String stored = AccountDetailsDao.getAccountDetails().getmTocken();
        // The server's reply for the same credentials must hold the app's stored token, so the app
        // kept what a real login issued.
        assertTrue(ask("cmd=login;lang=0;objectid=|data=username:" + email + ";password:secret1;verno:1").contains(stored));

        CacheData.getInstant().setLogin(false); // the app starts again: the stored account logs in silently
        main = App.start();
        // After the restart the login flag turns true without any input, and the token must match
        // the one stored before.
        App.waitFor(() -> CacheData.getInstant().isLogin());
        assertEquals(stored, AccountDetailsDao.getAccountDetails().getmTocken());
        App.tap(main.findViewById(R.id.main_barbottom_btn_one_pay));
        screen(ProfileListFragment.class);
        assertEquals(email, text(R.id.email));
    }

    @Test
    public void editAccountDetails() throws Exception {
        signUp();
        tap(R.id.profilelist_btn_editaccount);
        screen(EditAccountFragment.class);
        // A new account's balance shows as 0.000, with three decimals.
        assertEquals("0.000", text(R.id.profile_balance));
        type(R.id.firstname, "");
        tap(R.id.editaccount_btn_save);
        // Edit-account checks report in the top-bar notice text, not in a dialog as the register
        // screen does.
        assertEquals(main.getString(R.string.invalidfirstname), notice());
        type(R.id.firstname, "Sara");
        type(R.id.lastname, "Nasser");
        type(R.id.mobilenumber, "1234567");
        tap(R.id.editaccount_btn_save);
        // A seven-digit mobile is refused, and the eight-digit one below is accepted.
        assertEquals(main.getString(R.string.invalidmobile), notice());
        type(R.id.mobilenumber, "61234567");
        tap(R.id.editaccount_btn_save);
        screen(ProfileListFragment.class);
        shows("Hello Sara");
        // The server's reply must hold the edited names and mobile, so the save reached the
        // server.
        assertTrue(ask("cmd=login;lang=0;objectid=|data=username:" + email + ";password:secret1")
                .contains("<Name>Sara</Name><LName>Nasser</LName><Mobile>61234567</Mobile>"));
    }

    @Test
    public void addAProfileWithAServiceThenDeleteIt() throws Exception {
        signUp();
        shows(main.getString(R.string.no_profile));
        tap(R.id.profilelist_btn_addnewprofile);
        screen(NewProfileFragment.class);
        tap(R.id.newprofile_btn_addnew);
        // An empty name is refused first. With name and account filled, the missing service is
        // refused next.
        ok(main.getString(R.string.invalidprofilename));
        type(R.id.profile_name, "Home");
        type(R.id.account_number, "51234567");
        type(R.id.description, "My line");
        tap(R.id.newprofile_btn_addnew);
        ok(main.getString(R.string.invalidservice));
        chooseService(R.id.newprofile_btn_selectservice, "Postpaid bill");
        screen(NewProfileFragment.class);
        assertEquals("Postpaid bill", text(R.id.service_name));
        tap(R.id.newprofile_btn_addnew);
        screen(ProfileListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "Home") != null);
        // The server counts one service in the new profile, with a due total of 12.500 for this
        // account number.
        assertTrue(ask("cmd=profilelist;lang=0;objectid=|data=tocken:" + token)
                .contains("<Name>Home</Name><ServiceCount>1</ServiceCount><DueTotal>12.500</DueTotal>"));

        item(R.id.lv_profile, "Home");
        screen(AccountDetailListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "51234567") != null);
        App.tap((View) view(R.id.btnDeleteProfile).getParent()); // edit mode: the rows offer delete
        click(row("51234567").findViewById(R.id.btnDelete));
        ok(main.getString(R.string.areyousure));
        // Once the account's deletion is confirmed, the delete-profile button is waited for before
        // it is tapped.
        App.waitFor(() -> view(R.id.btnDeleteProfile).isShown());
        tap(R.id.btnDeleteProfile);
        ok(main.getString(R.string.areyousure));
        screen(ProfileListFragment.class);
        shows(main.getString(R.string.no_profile));
        // With no profiles left, the server's list reply has no ProfileList element.
        assertFalse(ask("cmd=profilelist;lang=0;objectid=|data=tocken:" + token).contains("<ProfileList>"));
    }

    @Test
    public void accountsOfAProfileWithTheirDueAmounts() throws Exception {
        // A server-made profile "Home" holding this account on service 101, shown after the app
        // logs in.
        String pdid = profile("51234567", "101");
        item(R.id.lv_profile, "Home");
        screen(AccountDetailListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "51234567") != null);
        assertEquals("12.500", amount("51234567").getText().toString());
        // Rows arrive checked, with each due amount filled in.
        assertTrue(((CheckBox) row("51234567").findViewById(R.id.checkBox)).isChecked());
        tap(R.id.account_detail_list_btn_add_payment);
        screen(NewPaymentFragment.class);
        assertEquals("Home", text(R.id.payment_name));
        tap(R.id.newpayment_btn_addnew);
        // An empty account number is refused before anything else is checked.
        ok(main.getString(R.string.invalidaccountnumber));
        type(R.id.account_number, "7788990");
        type(R.id.description, "Internet");
        chooseService(R.id.newpayment_btn_selectservice, "Home internet");
        screen(NewPaymentFragment.class);
        tap(R.id.newpayment_btn_addnew);
        screen(AccountDetailListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "7788990") != null);
        assertEquals("7.000", amount("7788990").getText().toString());
        // The new account is stored under sub-company 103 from the chosen service, not the
        // profile's 101.
        assertTrue(ask("cmd=accountdetailslist;lang=0;objectid=|data=tocken:" + token + ";PDID:" + pdid)
                .contains("<AccountNo>7788990</AccountNo><SubCompID>103</SubCompID><Company>Gulf Mobile</Company>"));

        // The typed 1 is replaced when refresh asks the server again and writes back the due
        // amount of 12.500.
        App.type(amount("51234567"), "1");
        click(row("51234567").findViewById(R.id.btnRefresh));
        App.waitFor(() -> amount("51234567").getText().toString().equals("12.500"));

        // The toggle flips edit mode: rows show delete and proceed hides. A second tap brings back
        // refresh and proceed.
        View toggle = (View) view(R.id.btnDeleteProfile).getParent();
        App.tap(toggle);
        assertTrue(row("7788990").findViewById(R.id.btnDelete).isShown());
        assertFalse(view(R.id.account_detail_list_btn_proceed_for_payment).isShown());
        App.tap(toggle);
        assertTrue(row("7788990").findViewById(R.id.btnRefresh).isShown());
        assertTrue(view(R.id.account_detail_list_btn_proceed_for_payment).isShown());
    }

    @Test
    public void payTwoBillsByCard() throws Exception {
        String pdid = profile("51234567", "101");
        // The second account is added on the server before the profile is opened, so the list
        // loads both.
        ask("cmd=addaccountdetails;lang=0;objectid=|data=tocken:" + token + ";PDID:" + pdid + ";CID:101;AccountNO:99887766;Description:Office");
        item(R.id.lv_profile, "Home");
        screen(AccountDetailListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "99887766") != null);
        // With both rows unchecked, proceed is refused with the no-payment dialog. Both rows are
        // then checked again.
        click(row("51234567").findViewById(R.id.checkBox));
        click(row("99887766").findViewById(R.id.checkBox));
        tap(R.id.account_detail_list_btn_proceed_for_payment);
        ok(main.getString(R.string.nopaymentselected));
        click(row("51234567").findViewById(R.id.checkBox));
        click(row("99887766").findViewById(R.id.checkBox));
        // Only 2.000 of the second bill is paid, so the bills come to 12.500 + 2.000 = 14.500.
        App.type(amount("99887766"), "2.000");
        tap(R.id.account_detail_list_btn_proceed_for_payment);
        PayListFragment pay = screen(PayListFragment.class);
        App.waitFor(() -> pay.service_charge.getText().toString().equals("0.500")); // KNET: 0.250 a bill
        assertEquals("14.500", pay.amount.getText().toString()); // the rows' amount fields share the id
        // Default method: 0.250 × 2 bills = 0.500, total 14.500 + 0.500 = 15.000.
        assertEquals("15.000", pay.total_amount.getText().toString());
        tap(R.id.onepay_paylist_btn_creditcard);
        assertEquals("0.290", pay.service_charge.getText().toString()); // card: 2 %
        // 14.500 + 0.290 = 14.790. The card charge is computed from the bills, not added to the
        // earlier 0.500.
        assertEquals("14.790", pay.total_amount.getText().toString());

        tap(R.id.paylist_btn_process);
        // No log message may hold the session token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
        assertEquals("https://pay.example/MultipayMobApp/IProcessing.aspx", PostingWebView.url);
        // The body carries method CC, token, profile id and the card totals, then one
        // comma-separated ID;SCID;AccountNo;Amount entry per checked bill. \d+ matches the varying
        // IDs.
        assertTrue(PostingWebView.body, PostingWebView.body.matches("cmd=pay;lang=0;ptype=CC;tocken=" + token + ";PDID=" + pdid
                + ";TotalAmt=14.790;SrvCharge=0.290\\|datalist=ID:\\d+;SCID:101;AccountNo:51234567;Amount:12.500,ID:\\d+;SCID:101;AccountNo:99887766;Amount:2.000"));
        // Posting the caught body to the server returns the processing page, which reports the
        // payment unpaid with the same total.
        String page = read(HttpRequester.getStreamHttpPost(PostingWebView.url, PostingWebView.body));
        assertTrue(page.contains("unpaid") && page.contains("TotalAmt=14.790"));
    }

    @Test
    public void forgotAndChangePasswordOpenTheirPages() throws Exception {
        tap(R.id.onepay_login_btn_forgot_password);
        // Forgot password starts a browser view intent rather than a screen. Its URL ends with the
        // English language flag, and fetching it returns the server's page.
        String forgot = openedPage();
        assertTrue(forgot.startsWith("https://portal.wallet.example/ForgotPassword.aspx?") && forgot.endsWith("&lang=en"));
        assertTrue(read(HttpRequester.getStreamHttpGet(forgot)).contains("ForgotPassword.aspx (stand-in page)"));
        signUp();
        tap(R.id.profilelist_btn_editaccount);
        screen(EditAccountFragment.class);
        tap(R.id.editaccount_btn_change_pass);
        // Change password opens its page the same way from the edit-account screen once logged in.
        String change = openedPage();
        assertTrue(change.startsWith("https://onepay.example/ChangePassword.aspx?") && change.endsWith("&lang=en"));
        assertTrue(read(HttpRequester.getStreamHttpGet(change)).contains("ChangePassword.aspx (stand-in page)"));
    }

    @Test
    public void registerChecksItsFieldsAndTheServerRefusesATakenEmail() throws Exception {
        tap(R.id.onepay_login_btn_login);
        // Login with both fields empty is refused with a toast.
        assertEquals(main.getString(R.string.invalidemailorpassword), ShadowToast.getTextOfLatestToast());
        tap(R.id.onepay_login_btn_register);
        screen(RegisterFragment.class);
        tap(R.id.register_btn_register);
        ok(main.getString(R.string.invalidfirstname));
        type(R.id.register_txt_firstname, "Ali");
        type(R.id.register_txt_lastname, "Saleh");
        type(R.id.register_txt_mobilenumber, "51234567");
        type(R.id.register_txt_email, email);
        type(R.id.register_txt_pass, "12345");
        tap(R.id.register_btn_register);
        // A five-character password is refused as too short.
        ok(main.getString(R.string.tooshortpassword));
        // The email is registered on the server first, so the app's own attempt gets the server's
        // refusal.
        ask("cmd=newacc;lang=0;objectid=|data=username:" + email + ";password:secret1;phone:51234567;Name:Ali;LastName:Saleh");
        type(R.id.register_txt_pass, "secret1");
        type(R.id.register_txt_verifypass, "secret1");
        tap(R.id.register_btn_register);
        ok("This email is already registered");
        // After the refusal the register screen stays current.
        assertTrue(main.getCurrentFragment() instanceof RegisterFragment);
    }

    @Test
    public void aTokenTheServerDoesNotKnowEndsTheSession() throws Exception {
        // A stored account whose token the server does not know, with the login flag set.
        AccountDetailsDao.setAccount(new AccountDetails("expired", "0", "0.000", "Ali", "Saleh", "51234567", email, "secret1"));
        CacheData.getInstant().setLogin(true);
        main = App.start();
        App.tap(main.findViewById(R.id.main_barbottom_btn_one_pay));
        ok(main.getString(R.string.invalid_token));
        screen(OnePayFragment.class);
        // The session is dropped: the login flag is cleared and the login screen shows.
        assertFalse(CacheData.getInstant().isLogin());
    }

    @Test
    public void aProfileDeletedElsewhereGetsNoChargesAndTheCardButtonsWait() throws Exception {
        String pdid = profile("51234567", "101");
        item(R.id.lv_profile, "Home");
        screen(AccountDetailListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "51234567") != null);
        // The profile is deleted on the server after the app has listed it, so the payment list
        // asks about a profile that no longer exists.
        ask("cmd=deleteprofile;lang=0;objectid=|data=tocken:" + token + ";PDID:" + pdid);
        tap(R.id.account_detail_list_btn_proceed_for_payment);
        PayListFragment pay = screen(PayListFragment.class);
        ok("Profile not found");
        tap(R.id.onepay_paylist_btn_knet);
        tap(R.id.onepay_paylist_btn_creditcard);
        // With no profile, the payment-method buttons compute nothing and the charge stays empty.
        assertEquals("", pay.service_charge.getText().toString());
    }

    @Test
    public void withoutAConnectionTheServiceListAndALateSaveShowTheirErrors() throws Exception {
        profile("51234567", "101");
        item(R.id.lv_profile, "Home");
        screen(AccountDetailListFragment.class);
        tap(R.id.account_detail_list_btn_add_payment);
        screen(NewPaymentFragment.class);
        // Kept so the finally block can put it back; otherwise the blocking selector would stay in
        // force after this test.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // no connection to the One Pay server; its requests wait for answer
            @Override
            public List<Proxy> select(URI uri) {
                // Only One Pay page requests are diverted; every other URI goes through the saved
                // selector.
                if (!uri.getPath().endsWith("MultiPayPage.aspx")) {
                    return direct.select(uri);
                }
                try {
                    // Blocks the request's thread until answer is released. The first latch has
                    // count 0, so requests fail at once until the test swaps in a latch of 1.
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A proxy host that cannot be resolved makes the connection fail.
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 80)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            tap(R.id.newpayment_btn_selectservice);
            ok(main.getString(R.string.network_error));
            tap(R.id.newpayment_btn_editacc);
            screen(EditAccountFragment.class);
            // From here the save request waits for countDown, so the push can move the tab while
            // the request is still open.
            answer = new CountDownLatch(1);
            tap(R.id.editaccount_btn_save);
            GCMRegistrar.deliverMessage(main, push()); // a push takes the tab back to its first screen
            screen(ProfileListFragment.class);
            // The released request fails after its screen is gone, and the test then expects the
            // try-again toast.
            answer.countDown();
            App.waitFor(() -> main.getString(R.string.errortryagain).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void serviceListAndPayListRebuiltByTheSystemGiveWayToTheQuickPayHome() throws Exception {
        profile("51234567", "101");
        tap(R.id.profilelist_btn_addnewprofile);
        screen(NewProfileFragment.class);
        tap(R.id.newprofile_btn_selectservice);
        screen(SelectServiceFragment.class);
        // The first rebuild happens while the service list is shown, the second while the payment
        // list is shown.
        rebuild();
        App.tap(main.findViewById(R.id.main_barbottom_btn_one_pay));
        item(R.id.lv_profile, "Home");
        screen(AccountDetailListFragment.class);
        App.waitFor(() -> App.text(view(R.id.lv_profile), "51234567") != null);
        tap(R.id.account_detail_list_btn_proceed_for_payment);
        screen(PayListFragment.class);
        rebuild();
    }

    // ---- steps

    /** Requests to the One Pay page wait for this before they go out. */
    volatile CountDownLatch answer = new CountDownLatch(0);

    static Bundle push() {
        // Extras of a push message, a title and an alert text, handed to the app by
        // deliverMessage.
        Bundle extras = new Bundle();
        extras.putString("alertTitle", "Offer");
        extras.putString("alert", "Pay your bill today");
        return extras;
    }

    /**
     * The system rebuilds the main screen (a rotation, say) while the One Pay tab is shown; main becomes the new
     * one, which opens on the Quick Pay home.
     */
    void rebuild() throws InterruptedException {
        // recreate replaces the activity. The resumed MainActivity is looked up afterwards, and
        // the old main is kept if none is resumed.
        main.recreate();
        // App.waitFor gets a condition that already holds, as a settle step before the lookup.
        App.waitFor(() -> true);
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            main = activity instanceof MainActivity ? (MainActivity) activity : main;
        }
        screen(QuickPayFragment.class);
    }

    /** A user registered with the stand-in, logged in on the One Pay screen. */
    void signUp() throws Exception {
        // Server registration followed by a login through the app's screen, leaving token set.
        register();
        logIn();
    }

    /** Registers the user with the stand-in and returns the token it gives. */
    String register() throws Exception {
        ask("cmd=newacc;lang=0;objectid=|data=username:" + email + ";password:secret1;phone:51234567;Name:Ali;LastName:Saleh");
        // The token is cut from the login reply. If the reply has no Tocken element, replaceAll
        // returns it unchanged.
        return ask("cmd=login;lang=0;objectid=|data=username:" + email + ";password:secret1").replaceAll(".*<Tocken>(.*)</Tocken>.*", "$1");
    }

    void logIn() throws Exception {
        // Expects the login screen. After the app logs in, the token it stored is copied to token
        // for later ask calls.
        screen(OnePayFragment.class);
        type(R.id.onepay_login_txt_email, email);
        type(R.id.onepay_login_txt_password, "secret1");
        tap(R.id.onepay_login_btn_login);
        screen(ProfileListFragment.class);
        token = AccountDetailsDao.getAccountDetails().getmTocken();
    }

    /** Signs up with a profile "Home" holding one account, shown in the profile list; returns its id. */
    String profile(String account, String service) throws Exception {
        // The profile is created with the fresh account's token before the app logs in, so the
        // profile list already holds it.
        ask("cmd=addsubprofile;lang=0;objectid=|data=profilename:Home;AccNo:" + account + ";Description:Mine;CID:" + service + ";tocken:" + register());
        logIn();
        App.waitFor(() -> App.text(view(R.id.lv_profile), "Home") != null);
        // Takes the ID element that comes just before the Name element Home in the server's list.
        return ask("cmd=profilelist;lang=0;objectid=|data=tocken:" + token).replaceAll(".*<ID>(.*)</ID><Name>Home<.*", "$1");
    }

    void chooseService(int button, String service) throws Exception {
        tap(button);
        screen(SelectServiceFragment.class);
        // The service screen must first show the expected company name before a service row is
        // picked.
        assertEquals("Gulf Mobile", text(R.id.service_name));
        item(R.id.lv_service, service);
    }

    <T> T screen(Class<T> type) throws InterruptedException {
        // The fragment must be both current and resumed, so later lookups see its attached view.
        App.waitFor(() -> type.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().isResumed());
        return type.cast(main.getCurrentFragment());
    }

    View view(int id) {
        // Only the current fragment's view is searched, so ids repeated across screens resolve to
        // the shown one.
        return main.getCurrentFragment().getView().findViewById(id);
    }

    String notice() {
        // Top-bar notice text, where the edit-account checks report.
        return ((TextView) main.findViewById(R.id.menu_top_txt_notify)).getText().toString();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        App.type((EditText) view(id), text);
    }

    void tap(int id) throws InterruptedException {
        App.tap(view(id));
    }

    void shows(String text) throws InterruptedException {
        // Waits until the text appears anywhere in the current fragment's view.
        App.waitFor(() -> App.text(main.getCurrentFragment().getView(), text) != null);
    }

    /** Taps the row of list showing text (an adapter row, as the list's own click handler sees it). */
    void item(int list, String text) throws InterruptedException {
        ListView listView = (ListView) view(list);
        // Waits until some row shows the text, then clicks the first on-screen child that holds
        // it.
        App.waitFor(() -> App.text(listView, text) != null);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (App.text(listView.getChildAt(i), text) != null) {
                // 950 ms outlasts the 900 ms navigation guard, so the click is not ignored.
                Thread.sleep(950);
                // Position and id are the child index, which equals the adapter position while the
                // list sits at its top.
                listView.performItemClick(listView.getChildAt(i), i, i);
                App.waitFor(() -> true);
                return;
            }
        }
    }

    /** The shown account row whose account number is accountNo. */
    View row(String accountNo) {
        ListView list = (ListView) view(R.id.lv_profile);
        // Only rows on screen are searched, and an AssertionError is thrown if none holds the
        // number.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.text(list.getChildAt(i), accountNo) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + accountNo);
    }

    /** A tap that opens no screen (the app's 900 ms navigation guard does not apply). */
    static void click(View view) throws InterruptedException {
        view.performClick();
        App.waitFor(() -> true);
    }

    EditText amount(String accountNo) {
        return (EditText) row(accountNo).findViewById(R.id.amount);
    }

    /** Waits for the shown dialog with this message and taps its OK (right-hand) button. */
    void ok(String message) throws InterruptedException {
        // A one-element array lets the lambda hand back the dialog it found.
        View[] dialog = new View[1];
        App.waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && App.text(shown.getWindow().getDecorView(), message) != null) {
                    dialog[0] = shown.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        // btn_yes is the OK button in the dialog layout.
        App.tap(dialog[0].findViewById(R.id.btn_yes));
    }

    String openedPage() {
        // getNextStartedActivity consumes the recorded intent, so each call reads the next one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    static String ask(String body) throws Exception {
        // Posts a command straight to the server without the app and returns the whole reply.
        return read(HttpRequester.getStreamHttpPost(PAGE, body));
    }

    static String read(java.io.InputStream in) throws Exception {
        // The stream is read to its end and then closed by the try.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
