/*
 * Drives the app's screens under Robolectric the way a person would, through taps, typing and
 * picking rows. The screen field holds the activity every helper reads. next() waits for the
 * intent the current screen started, checks its class and builds that activity, and result()
 * delivers a finished child's result back to its caller. Network failures are simulated by
 * swapping the default ProxySelector in through(), which routes requests to a refused port or to a
 * socket that drops connections. signIn() prepares a registered user with profiles by calling
 * ConnectionServiceUtils directly, then logs in through the UI. Dialogs, toasts, loaded URLs and
 * posted bodies are read through Robolectric shadows.
 */
package com.quadelia.multipay.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenex.app.App;
import com.britenex.app.PostingWebView;
import com.britenex.app.StandIn;
import com.dealer.britenex.R;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.HttpRequester;
import com.quadelia.multipay.ProfileList;
import com.quadelia.multipay.Result;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The MultiPay screens, from HomeActivity as a person uses them, against the stand-in (stubs/server/MultiPay.java, OnePay.java). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MultiPayTest {

    /**
     * The activity that every helper looks up views in. home(), next() and result() replace it,
     * and a helper used after a new screen opened would act on the old one unless this is updated
     * first.
     */
    Activity screen;

    @Before
    public void signedOut() {
        // CacheData is a shared instance, so these flags are reset to put HomeActivity in its
        // signed-out state at the start of each test.
        CacheData.getInstant().setLogin(false);
        CacheData.getInstant().setLoadService(false);
    }

    @Test
    public void categoriesProvidersServicesAndLanguage() throws Exception {
        StandIn.await();
        // The default selector is kept so the finally block can restore it. Otherwise every later
        // request would also go to the refused port.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 9)));
        try { // no connection: the error panel, then Retry
            // HomeActivity is built while requests are refused, so its first category load fails.
            screen = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            App.waitFor(() -> screen.findViewById(R.id.ln_con_error).isShown());
        } finally {
            ProxySelector.setDefault(direct);
        }
        HomeActivity home = (HomeActivity) screen;
        // The direct selector is back in place, so Retry reaches the server and the categories
        // appear.
        tap(R.id.ln_refresh);
        App.waitFor(() -> text("Telecom") != null);
        assertTrue(!screen.findViewById(R.id.ln_con_error).isShown());
        assertTrue(text("Cards") != null && text("Finance") != null);
        tapRow("Telecom");
        next(ProviderActivity.class);
        assertEquals("Providers", shown(R.id.tv_screen_name));
        tapRow("Gulf Mobile");
        next(ServiceListActivity.class);
        assertEquals("Gulf Mobile", shown(R.id.tv_screen_name));
        assertTrue(text("Postpaid bill") != null && text("Prepaid top-up") != null && text("Home internet") != null);

        // Provider and service screens were built on top of home. The language button is on home,
        // so screen goes back to it before the tap.
        screen = home;
        tap(R.id.btn_lang);
        // After switching, the category names and the screen title are in Arabic, the button
        // offers English, and no English category name is left.
        App.waitFor(() -> text("الاتصالات") != null);
        assertEquals("فئات الخدمات", shown(R.id.tv_screen_name));
        assertEquals("English", shown(R.id.btn_lang));
        assertTrue(text("Telecom") == null);
    }

    @Test
    public void storedAccountsLoginFails() throws Exception {
        home();
        // A stored account makes HomeActivity try to log in as soon as it starts.
        AccountDetailsDao.setAccount(new AccountDetails("T1", "0", "0.000", "Sara", "Ali", "55123456", "sara@example.com", "secret1"));
        // Port 0 lets the system choose a free port. The socket is bound on the same address that
        // through() uses.
        try (ServerSocket broken = new ServerSocket(0, 5, InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1")))) {
            // The thread loops until the socket is closed at the end of the try-with-resources
            // block. The resulting IOException ends it.
            new Thread(() -> { // a server that drops each connection
                try {
                    while (true) {
                        broken.accept().close();
                    }
                } catch (IOException closed) {
                }
            }).start();
            // Every connection the app opens goes through the socket that drops it, so the login
            // request fails.
            through(broken.getLocalPort(), () -> {
                screen = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
                // A single toast marks the failed login of the stored account.
                App.waitFor(() -> ShadowToast.shownToastCount() == 1); // the stored account's login failed
            });
        }
        // After the failure the error panel is shown and the progress overlay is hidden.
        assertTrue(screen.findViewById(R.id.ln_con_error).isShown() && !screen.findViewById(R.id.fr_progress).isShown());
    }

    @Test
    public void validateAnAccountAndPayABill() throws Exception {
        service("Telecom", "Gulf Mobile", "Postpaid bill", ValidateActivity.class);
        assertEquals("Mobile No", shown(R.id.tv_validate_label));
        // Four digits are too short and no amount has been entered, so Pay shows ms_fill and sends
        // nothing.
        App.type(field(R.id.et_phone), "5551");
        tap(R.id.btn_pay);
        assertEquals(screen.getString(R.string.ms_fill), dialog()); // short number, no amount

        // This number is unknown to the server, so the check triggered by leaving the field ends
        // in "Account not found".
        App.type(field(R.id.et_phone), "55599999");
        App.type(field(R.id.et_email), "sara+bills@example.online"); // the account field loses focus: validate
        App.waitFor(() -> "Account not found".equals(dialog()));
        App.type(field(R.id.et_phone), "55512345");
        App.type(field(R.id.et_email), "sara+bills@example.online");
        // A known account fills the amount field with its bill due, 12.500.
        App.waitFor(() -> shown(R.id.et_amount).equals("12.500")); // the bill due
        tap(R.id.btn_pay);

        next(ConfirmActivity.class);
        // The default payment type adds 0.250, so the total is 12.500 + 0.250 = 12.750.
        App.waitFor(() -> shown(R.id.tv_charge_value).equals("0.250")); // KNET
        assertEquals("12.750", shown(R.id.tv_total_value));
        assertEquals("55512345", shown(R.id.tv_lable_value));
        App.tap(text("Proceed"));
        next(PayActivity.class);
        // The amount and charge appear as 12.5 and 0.25, with no trailing zeros, and the email is
        // URL-encoded: "+" becomes %2B and "@" becomes %40.
        assertEquals("https://dealer.pay.example/mobile/IProcessing.aspx?&src=1&sid=101&amt=12.5&chrg=0.25&lang=0&pid=null"
                + "&email=sara%2Bbills%40example.online&acc=55512345&ptyp=KNET&objectid=null&ctid=null&pmtid=null", loaded());
        // The test opens the loaded URL itself and reads the page as UTF-8.
        assertTrue(page(HttpRequester.getStreamHttpGet(loaded())).contains("Result: unpaid")); // the billing stand-in
    }

    @Test
    public void payChecksTheAccountShown() throws Exception {
        service("Telecom", "Gulf Mobile", "Postpaid bill", ValidateActivity.class);
        App.type(field(R.id.et_phone), "55512345");
        App.type(field(R.id.et_email), "sara@example.com");
        App.waitFor(() -> shown(R.id.et_amount).equals("12.500"));
        // The number shown no longer matches the one checked, and Pay does not rely on the earlier
        // success.
        App.type(field(R.id.et_phone), "55599999"); // edited after its check: Pay checks it
        tap(R.id.btn_pay);
        App.waitFor(() -> "Account not found".equals(dialog()));
        // The check that starts when the field loses focus cannot connect, so it shows the
        // network_error dialog.
        through(9, () -> { // the account field loses focus: no connection for its check
            App.type(field(R.id.et_email), "sara@example.com");
            App.waitFor(() -> screen.getString(R.string.network_error).equals(dialog()));
        });
        // Even with an amount filled in, Pay checks the account shown, rejects it, and opens no
        // further screen.
        App.type(field(R.id.et_amount), "5");
        tap(R.id.btn_pay);
        App.waitFor(() -> "Account not found".equals(dialog()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void buyAPinCard() throws Exception {
        service("Cards", "Card Store", "Game card", PinListActivity.class);
        ListView cards = screen.findViewById(R.id.lv_pin);
        App.waitFor(() -> text("10 KD game card") != null);
        // The second card is picked before a mobile number is entered, so ms_fill is shown and no
        // screen opens.
        pick(cards, 1);
        assertEquals(screen.getString(R.string.ms_fill), dialog()); // no mobile number yet
        App.type(field(R.id.et_pin_phone), "55512345");
        App.type(field(R.id.et_pin_email), "sara@example.online");
        // The same pick with both fields filled goes on to ConfirmActivity.
        pick(cards, 1);
        next(ConfirmActivity.class);
        App.waitFor(() -> shown(R.id.tv_charge_value).equals("0.250"));
        assertEquals("10", shown(R.id.tv_amount_value));
        // A 10 card plus the 0.250 charge gives 10.250.
        assertEquals("10.250", shown(R.id.tv_total_value));
        App.tap(text("Proceed"));
        next(PayActivity.class);
        // The loaded URL is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(loaded(), loaded().contains("sid=201&amt=10.0&chrg=0.25&lang=0&pid=502&email=sara%40example.online&acc=55512345&ptyp=KNET"));
    }

    @Test
    public void madaInstalment() throws Exception {
        service("Finance", "Mada Finance", "Mada instalments", ValidateMadaActivity.class);
        App.type(field(R.id.et_phone), "285020212345");
        tap(R.id.btn_pay);
        // The account number alone is not enough: without an email, Pay shows ms_fill.
        assertEquals(screen.getString(R.string.ms_fill), dialog()); // no email
        App.type(field(R.id.et_email), "sara@example.online");
        tap(R.id.btn_pay); // not validated yet: the account's contracts to choose from
        Spinner contracts = screen.findViewById(R.id.spr_contract), payments = screen.findViewById(R.id.spr_payment);
        // Item 1 of the payments list belongs to the first contract, which has two payments.
        App.waitFor(() -> payments.getAdapter().getItem(1).equals("Instalment 4  45.000 KD"));
        assertEquals("Car loan MC31", contracts.getSelectedItem());
        // performClick opens the drop-down, then setSelection(1) picks the second contract. Its
        // payments replace the list, leaving one entry.
        contracts.performClick(); // the drop-down: a person picks the second contract
        contracts.setSelection(1);
        App.waitFor(() -> payments.getCount() == 1 && payments.getSelectedItem().equals("Instalment 1  20.500 KD"));
        tap(R.id.btn_pay);

        next(ConfirmActivity.class);
        App.waitFor(() -> shown(R.id.tv_charge_value).equals("0.250"));
        tap(R.id.iv_radio_credit);
        assertEquals("0.510", shown(R.id.tv_charge_value)); // 0.100 + 2 %
        // The card charge is 0.100 + 2 % of 20.500 = 0.100 + 0.410 = 0.510, and the total is
        // 20.500 + 0.510 = 21.010.
        assertEquals("21.010", shown(R.id.tv_total_value));
        App.tap(text("Proceed"));
        next(PayActivity.class);
        // The URL carries the card type CC, the second contract MC32 and its only payment MP321.
        assertTrue(loaded(), loaded().contains("sid=63&amt=20.5&chrg=0.51&lang=0&pid=null&email=sara%40example.online&acc=285020212345&ptyp=CC&objectid=null&ctid=MC32&pmtid=MP321"));
    }

    @Test
    public void payChecksTheMadaAccountShown() throws Exception {
        service("Finance", "Mada Finance", "Mada instalments", ValidateMadaActivity.class);
        App.type(field(R.id.et_phone), "285020212345");
        App.type(field(R.id.et_email), "sara@example.com");
        // With requests refused, the first Pay cannot fetch contracts and shows network_error.
        through(9, () -> {
            tap(R.id.btn_pay);
            App.waitFor(() -> screen.getString(R.string.network_error).equals(dialog()));
        });
        // Once the connection is back, Pay checks again and loads the contracts.
        tap(R.id.btn_pay); // checked again: its contracts
        Spinner payments = screen.findViewById(R.id.spr_payment);
        App.waitFor(() -> payments.getAdapter().getItem(1).equals("Instalment 4  45.000 KD"));
        Spinner contracts = screen.findViewById(R.id.spr_contract);
        contracts.performClick();
        contracts.setSelection(1);
        App.waitFor(() -> payments.getCount() == 1);
        // Leaving the fields again reloads the contracts from scratch. The selection returns to
        // the first contract and its two payments.
        App.type(field(R.id.et_phone), "285020212345"); // checked again on leaving the field: the contracts afresh
        App.type(field(R.id.et_email), "sara@example.com");
        App.waitFor(() -> payments.getCount() == 2);
        assertEquals("Car loan MC31", contracts.getSelectedItem());
        // Pay checks the edited number, and the server has no contracts for it.
        App.type(field(R.id.et_phone), "285020299999"); // edited after its check: Pay checks it
        tap(R.id.btn_pay);
        App.waitFor(() -> "No contracts found for this account".equals(dialog()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void footerPages() throws Exception {
        home();
        // The MultiPay footer tab opens MultiPaymentActivity.
        tap(R.id.footer_muilti_pay);
        next(MultiPaymentActivity.class);
        tap(R.id.footer_about_us);
        next(AboutActivity.class);
        assertEquals("About Us", shown(R.id.tv_screen_title));
        // The About page is a bundled asset loaded into the WebView.
        assertEquals("file:///android_asset/aboutus.html", shadowOf((WebView) screen.findViewById(R.id.wv_multipay)).getLastLoadedUrl());
        tap(R.id.footer_about_us); // its own tab does nothing
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(R.id.footer_contact_us);
        next(ContactActivity.class);
        assertEquals("Contact Us", shown(R.id.tv_screen_title));
        assertEquals("file:///android_asset/contactus.html", shadowOf((WebView) screen.findViewById(R.id.wv_multipay)).getLastLoadedUrl());
        // The Home tab starts HomeActivity again, and it loads the categories afresh.
        tap(R.id.footer_home);
        next(HomeActivity.class);
        App.waitFor(() -> text("Telecom") != null);
    }

    @Test
    public void registerLogInEditAccountSignOut() throws Exception {
        home();
        tap(R.id.footer_muilti_pay);
        next(MultiPaymentActivity.class);
        App.tap(button("Log in"));
        // With both fields empty, login shows the invalidemailorpassword toast and sends no
        // request.
        assertEquals(screen.getString(R.string.invalidemailorpassword), ShadowToast.getTextOfLatestToast()); // empty fields
        App.tap(text("Forgot password?"));
        // getNextStartedActivity takes this browser intent off the queue, so the following next()
        // sees the Register screen's intent.
        assertEquals("https://portal.example/profilepayment/ForgotPassword.aspx?lang=en", shadowOf(screen).getNextStartedActivity().getDataString());
        App.tap(button("Register"));
        next(RegisterActivity.class);
        // nanoTime gives each run a new address to register.
        String email = "sara" + System.nanoTime() + "@example.com";
        App.type(field(R.id.firstnameReg), "Sara");
        App.type(field(R.id.lastnameReg), "Ali");
        App.type(field(R.id.mobilenumberReg), "55123456");
        App.type(field(R.id.emailReg), email);
        App.type(field(R.id.passwordReg), "secret");
        App.type(field(R.id.verifypasswordReg), "secret1");
        App.tap(button("Register"));
        // The two passwords differ, so Register stops with invalidverifypassword.
        assertEquals(screen.getString(R.string.invalidverifypassword), dialog());
        App.type(field(R.id.passwordReg), "secret1");
        App.tap(button("Register"));
        next(MultiPaymentActivity.class);
        App.type(field(R.id.email), email);
        App.type(field(R.id.password), "secret1");
        App.tap(button("Log in"));
        // The profile list is kept so result() can hand the edit screen's result back to it.
        Activity profiles = next(ProfileListActivity.class);
        App.waitFor(() -> text("No profiles yet") != null);
        assertEquals("Hello Sara", shown(R.id.notification_item_txt_title));
        assertEquals(email, shown(R.id.email));

        App.tap(button("Edit account"));
        Activity edit = next(EditAccountActivity.class);
        assertEquals(email, shown(R.id.email));
        App.type(field(R.id.firstname), "Sarah");
        App.type(field(R.id.mobilenumber), "66123456");
        App.tap(button("Save"));
        // Save finishes the edit screen. Its result then has to be delivered by hand before the
        // greeting updates.
        App.waitFor(edit::isFinishing);
        result(profiles, edit);
        assertEquals("Hello Sarah", shown(R.id.notification_item_txt_title));
        // A fresh login reloads the name and mobile from the server into CacheData, so the
        // assertion checks what the server stored and not only the local copy.
        call(reply -> ConnectionServiceUtils.loginToServer(reply, screen, 0, email, "secret1")); // the server now holds
        assertEquals("Sarah 66123456", CacheData.getInstant().getName() + " " + CacheData.getInstant().getMobile());

        App.tap(button("Edit account"));
        next(EditAccountActivity.class);
        App.tap(button("Sign out"));
        next(MultiPaymentActivity.class);
        // Signing out clears the stored token and brings back the login form.
        assertEquals("", AccountDetailsDao.getAccountDetails().getmTocken());
        assertTrue(field(R.id.email).isShown());
    }

    @Test
    public void profilesListAddDelete() throws Exception {
        signIn();
        App.tap(button("Add profile"));
        Activity add = next(NewProfileActivity.class);
        App.tap(button("Add profile"));
        // Adding a profile without a name is refused with invalidprofilename.
        assertEquals(screen.getString(R.string.invalidprofilename), dialog());
        App.type(field(R.id.profile_name), "Family");
        // The row that holds the service name takes the tap, not the text view itself.
        App.tap((View) screen.findViewById(R.id.service_name).getParent());
        Activity services = next(SelectServiceActivity.class);
        pick(screen.findViewById(R.id.lv_service), 0);
        // The chosen service comes back to the add screen only when the result is delivered.
        result(add, services);
        assertEquals("Gulf Mobile", shown(R.id.service_name));
        App.type(field(R.id.account_number), "51234567");
        App.type(field(R.id.description), "My line");
        App.tap(button("Add profile"));
        next(ProfileListActivity.class);
        App.waitFor(() -> text("Family") != null);

        pick(screen.findViewById(R.id.lv_profile), 0);
        next(AccountDetailListActivity.class);
        App.waitFor(() -> text("51234567") != null);
        // The profile's only account is deleted first. Delete profile then asks for confirmation,
        // and the positive button confirms it.
        deleteRow(0); // the profile's only account, then the profile
        App.tap(button("Delete profile"));
        App.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // With no profile left, the app goes back through MultiPaymentActivity and, since the user
        // is still signed in, on to the empty profile list.
        next(MultiPaymentActivity.class); // signed in: on to the profiles
        next(ProfileListActivity.class);
        App.waitFor(() -> text("No profiles yet") != null);
    }

    @Test
    public void accountsDueRefreshAddDelete() throws Exception {
        signIn("51234567");
        pick(screen.findViewById(R.id.lv_profile), 0);
        Activity accounts = next(AccountDetailListActivity.class);
        App.waitFor(() -> text("51234567") != null);
        ListView rows = screen.findViewById(R.id.lv_profile);
        EditText due = rows.getChildAt(0).findViewById(R.id.amount);
        assertEquals("12.500", due.getText().toString());
        // The shown due is overwritten with 5. Refresh must put the server's 12.500 back.
        App.type(due, "5");
        App.tap(rows.getChildAt(0).findViewById(R.id.btnRefresh));
        App.waitFor(() -> due.getText().toString().equals("12.500"));

        App.tap(button("Add payment"));
        Activity add = next(NewPaymentActivity.class);
        assertEquals("Family", shown(R.id.profile_name));
        App.tap(button("Add payment"));
        // With no service or account number entered, Add payment shows invalidaccountnumber.
        assertEquals(screen.getString(R.string.invalidaccountnumber), dialog());
        App.tap((View) screen.findViewById(R.id.service_name).getParent());
        Activity services = next(SelectServiceActivity.class);
        pick(screen.findViewById(R.id.lv_service), 0);
        result(add, services);
        App.type(field(R.id.account_number), "99887766");
        App.type(field(R.id.description), "Office");
        App.tap(button("Add payment"));
        App.waitFor(add::isFinishing);
        result(accounts, add);
        App.waitFor(() -> text("99887766") != null && rows.getChildCount() == 2);
        // The new account's due, 4.750, fills its own row, which is the second row.
        assertEquals("4.750", ((EditText) rows.getChildAt(1).findViewById(R.id.amount)).getText().toString());

        // Deleting the second row leaves only the first account.
        deleteRow(1);
        assertTrue(text("51234567") != null && text("99887766") == null);
    }

    @Test
    public void refreshWithoutANewAmountKeepsTheShownOne() throws Exception {
        signIn("51234567");
        pick(screen.findViewById(R.id.lv_profile), 0);
        next(AccountDetailListActivity.class);
        App.waitFor(() -> text("51234567") != null);
        View row = ((ListView) screen.findViewById(R.id.lv_profile)).getChildAt(0);
        EditText due = row.findViewById(R.id.amount);
        // The refresh cannot connect. The test waits until "..." is no longer shown, then expects
        // the old due rather than an empty field.
        through(9, () -> { // no connection: no amount comes back
            App.tap(row.findViewById(R.id.btnRefresh));
            App.waitFor(() -> !due.getText().toString().equals("..."));
        });
        assertEquals("12.500", due.getText().toString());
    }

    @Test
    public void expiredSessionInTheAppsLanguage() throws Exception {
        signIn("51234567");
        // The stored token is replaced after sign-in, so the next request sends it and gets the
        // invalid_token message from the app's own strings.
        AccountDetailsDao.setAccount(new AccountDetails("expired", "0", "0.000", "Sara", "Ali", "55123456", "sara@example.com", "secret1"));
        pick(screen.findViewById(R.id.lv_profile), 0);
        next(AccountDetailListActivity.class);
        App.waitFor(() -> screen.getString(R.string.invalid_token).equals(dialog()));
    }

    @Test
    public void paySeveralBills() throws Exception {
        signIn("51234567", "99887766");
        pick(screen.findViewById(R.id.lv_profile), 0);
        next(AccountDetailListActivity.class);
        App.waitFor(() -> text("99887766") != null);
        ListView rows = screen.findViewById(R.id.lv_profile);
        // The rows start checked, so tapping both unchecks them, and Proceed then reports
        // nopaymentselected.
        App.tap(rows.getChildAt(0).findViewById(R.id.checkBox));
        App.tap(rows.getChildAt(1).findViewById(R.id.checkBox));
        App.tap(button("Proceed to payment"));
        assertEquals(screen.getString(R.string.nopaymentselected), dialog()); // none chosen
        App.tap(rows.getChildAt(0).findViewById(R.id.checkBox));
        App.tap(rows.getChildAt(1).findViewById(R.id.checkBox));
        App.tap(button("Proceed to payment"));

        next(PayListActivity.class);
        // Two bills at 0.250 each give 0.500. The bills total 12.500 + 4.750 = 17.250, so the
        // grand total is 17.750.
        App.waitFor(() -> shown(R.id.service_charge).equals("0.500")); // KNET: 0.250 a bill
        assertEquals("17.250", ((TextView) screen.findViewById(R.id.proceedForPaymentLayout).findViewById(R.id.amount)).getText().toString());
        assertEquals("17.750", shown(R.id.total_amount));
        tap(R.id.btnRadio2);
        // The card charge is 2 % of 17.250 = 0.345, which makes the total 17.595.
        assertEquals("0.345", shown(R.id.service_charge)); // card: 2 %
        assertEquals("17.595", shown(R.id.total_amount));
        App.tap(button("Proceed"));
        // The shadow PostingWebView records the URL and body of the POST.
        assertEquals("https://gateway.example/MultipayMobApp/IProcessing.aspx", PostingWebView.url);
        // The token and the IDs change from run to run, so the pattern matches them loosely. The
        // amounts and account numbers must match exactly.
        assertTrue(PostingWebView.body, PostingWebView.body.matches("cmd=pay;lang=0;ptype=CC;tocken=\\w+;PDID=\\d+;TotalAmt=17.595;SrvCharge=0.345"
                + "\\|datalist=ID:\\d+;SCID:101;AccountNo:51234567;Amount:12.500,ID:\\d+;SCID:101;AccountNo:99887766;Amount:4.750"));
        // No log message may contain the stored token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(AccountDetailsDao.getAccountDetails().getmTocken())));
        // The test posts the same body itself and reads the reply page.
        assertTrue(page(HttpRequester.getStreamHttpPost(PostingWebView.url, PostingWebView.body)).contains("unpaid"));
    }

    @Test
    public void chargeTypeWithoutTheCharges() throws Exception {
        signIn("51234567");
        pick(screen.findViewById(R.id.lv_profile), 0);
        next(AccountDetailListActivity.class);
        App.waitFor(() -> text("51234567") != null);
        App.tap(button("Proceed to payment"));
        through(9, () -> {
            // PayListActivity is built while requests are refused, so its charges never load and
            // the error panel shows.
            next(PayListActivity.class);
            App.waitFor(() -> screen.findViewById(R.id.ln_con_error).isShown());
        });
        tap(R.id.btnRadio1);
        // With no charges loaded, choosing the card button changes nothing. The first button stays
        // checked and the charge stays empty.
        tap(R.id.btnRadio2); // nothing to add: KNET stays
        assertTrue(((RadioButton) screen.findViewById(R.id.btnRadio1)).isChecked());
        assertEquals("", shown(R.id.service_charge));
    }

    /** A new MultiPay user (registered through the app's own request) with a profile "Family" holding these accounts, signed in on the login screen: its profile list. */
    void signIn(String... accounts) throws InterruptedException {
        // A new address on each call lets every signIn register its own user.
        String email = "u" + System.nanoTime() + "@example.com";
        home();
        // The request runs directly through ConnectionServiceUtils with screen as its context.
        // call() waits for its reply.
        call(reply -> ConnectionServiceUtils.registerToServer(reply, screen, 0, "Sara", "Ali", "55123456", email, "secret1"));
        for (String account : accounts) {
            // Logging in before each account puts a fresh token in CacheData for the requests that
            // follow.
            call(reply -> ConnectionServiceUtils.loginToServer(reply, screen, 0, email, "secret1"));
            String token = CacheData.getInstant().getTocken();
            @SuppressWarnings("unchecked")
            ArrayList<ProfileList> profiles = (ArrayList<ProfileList>) call(reply -> ConnectionServiceUtils.getProfileListServer(reply, screen, 0, token)).getResult();
            // The first account creates the profile "Family". Each later account is added as a
            // payment to the first profile, all with service 11.
            call(reply -> {
                if (profiles.isEmpty()) {
                    ConnectionServiceUtils.addProfile(reply, screen, 0, token, "Family", account, "Line", "11");
                } else {
                    ConnectionServiceUtils.addPayment(reply, screen, 0, token, profiles.get(0).getmID(), "11", account, "Line");
                }
            });
        }
        // Only after the server-side setup does the UI login run. The method returns once the
        // profile list's progress overlay is hidden.
        tap(R.id.footer_muilti_pay);
        next(MultiPaymentActivity.class);
        App.type(field(R.id.email), email);
        App.type(field(R.id.password), "secret1");
        App.tap(button("Log in"));
        next(ProfileListActivity.class);
        App.waitFor(() -> !screen.findViewById(R.id.fr_progress).isShown());
    }

    /**
     * Unlike Runnable, a Step can throw checked exceptions such as InterruptedException from
     * App.waitFor.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Does step with every connection going through a proxy at this port of the stand-in's address (9: none, refused). */
    static void through(int port, Step step) throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port)));
        try {
            step.run();
        } finally {
            // The selector is restored even when the step throws, so a failing step cannot leave
            // later requests routed to the proxy.
            ProxySelector.setDefault(direct);
        }
    }

    /** Runs one of the app's requests and waits for its reply. */
    static Result call(Consumer<AsyncTaskListener> request) throws InterruptedException {
        // A one-element array lets the listener lambda store the reply, because a lambda can only
        // capture effectively final locals.
        Result[] reply = new Result[1];
        request.accept(result -> reply[0] = result);
        App.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Edit mode, a row's Delete, OK: the screen starts again without it. */
    void deleteRow(int row) throws InterruptedException {
        // Edit mode shows each row's Delete button. The dialog's btn_yes confirms the deletion,
        // and the list screen is then started again.
        App.tap(button("Edit"));
        App.tap(((ListView) screen.findViewById(R.id.lv_profile)).getChildAt(row).findViewById(R.id.btnDelete));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        next(AccountDetailListActivity.class);
        App.waitFor(() -> !screen.findViewById(R.id.fr_progress).isShown());
    }

    /** Hands what child set as its result to caller, which is the screen again. */
    void result(Activity caller, Activity child) {
        // The child's result code and intent reach the caller's onActivityResult, matched to the
        // intent the child was started with.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        screen = caller;
    }

    Button button(String text) {
        // The search covers the whole window, starting from the decor view.
        return button(screen.getWindow().getDecorView(), text);
    }

    static Button button(View root, String text) {
        // Only a shown Button whose text matches exactly counts. contentEquals compares against
        // the CharSequence content.
        if (root instanceof Button && root.isShown() && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        // The search is depth-first over children in order, and the first match wins. A view that
        // is not a ViewGroup skips the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no shown button has that text, so a tap on the result would fail.
        return null;
    }

    /** HomeActivity from the launcher, once it shows the stand-in's categories. */
    HomeActivity home() throws InterruptedException {
        StandIn.await();
        // The launcher intent starts HomeActivity as the app does when opened.
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        App.waitFor(() -> text("Telecom") != null);
        return (HomeActivity) screen;
    }

    /** Home, a category, a company, a service: its screen. */
    void service(String category, String company, String service, Class<? extends Activity> type) throws InterruptedException {
        home();
        tapRow(category);
        next(ProviderActivity.class);
        tapRow(company);
        next(ServiceListActivity.class);
        tapRow(service);
        next(type);
    }

    /** The screen the current one started (Robolectric starts none by itself). */
    <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // peek only looks, so the intent is still there to be taken on the next line.
        App.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Taking the intent off the queue means the next call to next() waits for a new one.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The test fails if the app started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume and makes it visible.
        // The activity then becomes screen.
        screen = Robolectric.buildActivity(type, intent).setup().get();
        return type.cast(screen);
    }

    TextView text(String text) {
        // Searches the whole window for a view showing this text.
        return App.text(screen.getWindow().getDecorView(), text);
    }

    String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    EditText field(int id) {
        return screen.findViewById(id);
    }

    void tap(int id) throws InterruptedException {
        App.tap(screen.findViewById(id));
    }

    /** A row of the rows the code adds itself: the row, not its text, takes the tap. */
    void tapRow(String text) throws InterruptedException {
        // If no view shows the text, getParent() is called on null and the test fails with a
        // NullPointerException.
        App.tap((View) text(text).getParent());
    }

    void pick(ListView list, int position) throws InterruptedException {
        Thread.sleep(950);
        // The row view comes from the adapter's getView with no view to reuse. Both the position
        // and the ID passed are the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Running the main looper's queued work lets the click's posted effects happen before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog on screen, or null. */
    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert exists or the latest one is closed. String.valueOf also
        // accepts a null message.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static String page(InputStream in) throws IOException {
        // Reads the whole stream and decodes it as UTF-8.
        return new String(in.readAllBytes(), UTF_8);
    }

    String loaded() {
        // Returns the last URL the shadow recorded for the wv_multipay WebView.
        return shadowOf((WebView) screen.findViewById(R.id.wv_multipay)).getLastLoadedUrl();
    }
}
