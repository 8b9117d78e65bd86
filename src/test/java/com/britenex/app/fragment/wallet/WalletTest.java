/*
 * Drives the app's wallet tab under Robolectric through its user flows and checks each result on
 * screen and, where it matters, directly against the wallet server. The flows are registration
 * with a texted activation code, PIN login, forgotten and changed PIN, balance display, adding
 * funds, profile edits, voucher redemption and paying a quick-pay bill from the wallet. State is
 * prepared either by writing the stored account JSON into shared preferences or by sending
 * commands with the same HTTP requester and XML parsers the app uses. UI helpers find views in the
 * main activity, wait until the expected fragment is resumed and shown, and read or dismiss the
 * app's notice dialog. Activation codes are read back from the file named by the standin.log
 * system property, and openTab must run before any view helper because it sets main.
 */
package com.britenex.app.fragment.wallet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.britenex.app.App;
import com.britenex.app.PostingWebView;
import com.britenex.app.StandIn;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.fragment.PayWebFragment;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.AccountParser;
import com.britenex.app.parser.wallet.XMLAccount;
import com.britenex.app.parser.wallet.XMLRedeem;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.dealer.britenex.R;
import com.google.gson.Gson;
import com.quadelia.multipay.HttpRequester;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Wallet tab against the stand-in, which keeps the wallets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class WalletTest {
    /**
     * Endpoint for every direct server call; each request body is a semicolon-separated list of
     * key=value fields starting with cmd.
     */
    static final String URL = "https://service.example/kuwaitwallet/default.aspx";
    /**
     * Set only by openTab; view, text and account helpers dereference it, so calling them earlier
     * throws a NullPointerException.
     */
    MainActivity main;

    @Test
    public void tabWithAStoredTokenTheServerNoLongerKnowsGoesBackToRegistration() throws Exception {
        // The token is one the server never issued; the test expects a notice, a return to
        // registration and the stored account to be removed.
        AccountInfo stale = new AccountInfo();
        stale.setToken("gone");
        store(stale);
        openTab();
        on(WalletLoginFragment.class);
        assertEquals("This wallet is not registered. Please register again.", dialog());
        ok();
        on(WalletRegisterFragment.class);
        assertNull(SharedPreferencesGlobalUtil.getValue(main, "wallet_info_account"));
    }

    @Test
    public void registerWithTheTextedCodeAndDetailsEndsOnTheBalance() throws Exception {
        String phone = "97000002";
        openTab();
        on(WalletRegisterFragment.class);
        // Seven digits, one short of the eight-digit number, so the register tap must raise the
        // fill-in notice rather than proceed.
        App.type(field(R.id.wallet_register_phone_text_temp), "9700000");
        App.tap(view(R.id.wallet_register_phone_btn_register));
        assertFill();
        App.type(field(R.id.wallet_register_phone_text_temp), phone);
        // The entered number is also shown in per-digit boxes, and the box with suffix 7 shows
        // '2', the eighth digit of 97000002, so the suffixes count from 0.
        assertEquals("2", ((TextView) view(R.id.wallet_register_phone_txtcode_7)).getText().toString());
        App.tap(view(R.id.wallet_register_phone_btn_register));
        on(WalletActivateCodeFragment.class);
        String first = code(phone);
        // Resend must add exactly one text for this phone. The new code may equal the old one, so
        // the old code is tried only when it differs, and then it must be rejected.
        int texts = sms(phone).size();
        App.tap(view(R.id.wallet_activate_code_btn_resend_code));
        assertEquals("A new activation code was sent to " + phone, dialog());
        ok();
        assertEquals(texts + 1, sms(phone).size());
        if (!first.equals(code(phone))) {
            App.type(field(R.id.wallet_activate_code_txt_code), first);
            App.tap(view(R.id.wallet_activate_code_btn_activate));
            assertEquals("Wrong activation code", dialog());
            ok();
        }
        // code reads the newest text, so this is the code sent by the resend.
        App.type(field(R.id.wallet_activate_code_txt_code), code(phone));
        App.tap(view(R.id.wallet_activate_code_btn_activate));
        on(WalletDetailRegisterFragment.class);
        assertEquals(phone, ((TextView) view(R.id.wallet_detail_register_txt_mobile)).getText().toString());
        App.type(field(R.id.wallet_detail_register_txt_name), "Ali Saleh");
        App.type(field(R.id.wallet_detail_register_txt_civilID), "280010112345");
        App.type(field(R.id.wallet_detail_register_txt_email), "ali@mail.online");
        App.type(field(R.id.wallet_detail_register_txt_pin_code), "1234");
        // The confirmation has two digits swapped, which must raise the fill-in notice and keep
        // the screen in place.
        App.type(field(R.id.wallet_detail_register_txt_confirm_pin_code), "1243");
        App.tap(view(R.id.wallet_detail_register_btn_register));
        assertFill();
        App.type(field(R.id.wallet_detail_register_txt_confirm_pin_code), "1234");
        App.tap(view(R.id.wallet_detail_register_btn_register));
        on(MyBalanceFragment.class);
        assertEquals("0.000", balance());
        // Logging in on the server with PIN 1234 proves the PIN chosen here became the account's
        // password; "1" is the reply code these tests treat as success.
        assertEquals("1", server("cmd=login;serialno=" + account().getToken() + ";password=1234").getCode());
        assertEquals(phone, account().getPhoneNo());
        assertEquals("ali@mail.online", account().getEmail());
    }

    @Test
    public void loginWithThePin() throws Exception {
        wallet("97000003");
        openTab();
        on(WalletLoginFragment.class);
        // A two-digit PIN is too short and must raise the fill-in notice.
        App.type(field(R.id.wallet_login_pin_text_temp), "12");
        App.tap(view(R.id.wallet_login_pin_btn_login));
        assertFill();
        login("9999");
        assertEquals("Wrong PIN", dialog());
        ok();
        login("1234");
        on(MyBalanceFragment.class);
        assertEquals("Ali Saleh", account().getCustomerName());
    }

    @Test
    public void forgotPinSetsTheNewPinWithTheTextedCode() throws Exception {
        String phone = "97000004";
        wallet(phone);
        openTab();
        on(WalletLoginFragment.class);
        App.tap(view(R.id.wallet_login_pin_btn_forgot_pin));
        on(WalletForgotPinFragment.class);
        App.type(field(R.id.wallet_forgot_pin_txt_civilID), "280010112345");
        App.type(field(R.id.wallet_forgot_pin_txt_pin_code), "5678");
        App.type(field(R.id.wallet_forgot_pin_txt_confirm_pin_code), "5677");
        // The new PIN and its confirmation differ in the last digit, so this first attempt must
        // stop with the fill-in notice.
        App.tap(view(R.id.wallet_forgot_pin_btn_register));
        assertFill();
        App.type(field(R.id.wallet_forgot_pin_txt_confirm_pin_code), "5678");
        App.tap(view(R.id.wallet_forgot_pin_btn_register));
        // In this flow, activating leads back to the login screen, and the new PIN 5678 must then
        // work.
        on(WalletActivateCodeFragment.class);
        App.type(field(R.id.wallet_activate_code_txt_code), code(phone));
        App.tap(view(R.id.wallet_activate_code_btn_activate));
        on(WalletLoginFragment.class);
        login("5678");
        on(MyBalanceFragment.class);
    }

    @Test
    public void balanceIsFormattedAndRefreshedOnReturnAndOnTabReTap() throws Exception {
        AccountInfo account = loggedIn("97000005");
        assertEquals("0.000", balance());
        // The voucher is redeemed on the server behind the app's back, so the shown balance stays
        // stale until something refreshes it; tapping the wallet tab again must do so.
        assertEquals("1", redeem(account, "7001000104"));
        App.tap(view(R.id.main_barbottom_btn_wallet));
        App.waitFor(() -> "1,234.500".equals(balance()));
        // The balance is also saved in preferences already formatted with a thousands separator
        // and three decimals.
        assertEquals("1,234.500", SharedPreferencesGlobalUtil.getValue(main, "ACCOUNT_BALANCE"));
        assertEquals("1", redeem(account, "7001000103"));
        // Opening redeem and going back must refresh the balance too: the second voucher adds
        // 2.500, so 1,234.500 becomes 1,237.000.
        App.tap(view(R.id.wallet_btn_redeem));
        on(WalletRedeemFragment.class);
        back();
        on(MyBalanceFragment.class);
        App.waitFor(() -> "1,237.000".equals(balance()));
    }

    @Test
    public void addFundsPostsTheChosenPaymentTypeToTheAddFundsPage() throws Exception {
        AccountInfo account = loggedIn("97000006");
        App.tap(view(R.id.wallet_mybalance_btn_add));
        on(AddFundsFragment.class);
        assertEquals("0.000", ((TextView) view(R.id.addfund_layout_txt_my_balance)).getText().toString());
        App.tap(view(R.id.wallet_add_funds_btn_process));
        assertFill();
        App.type(field(R.id.wallet_add_funds_txt_amount), "10");
        App.tap(view(R.id.wallet_add_funds_btn_process));
        on(WalletConfirmPayFragment.class);
        // The charge appears asynchronously: 0.250 on 10 for the default payment type, and 0.500
        // once credit card is chosen, giving totals of 10.250 and 10.500.
        App.waitFor(() -> "0.250".equals(text(R.id.wallet_confirm_txt_servicecharge)));
        assertEquals("10.250", text(R.id.wallet_confirm_txt_totalamount));
        assertEquals(account.getEmail(), text(R.id.wallet_confirm_txt_email));
        App.tap(view(R.id.wallet_confirm_pay_btn_creditcard));
        assertEquals("10.500", text(R.id.wallet_confirm_txt_totalamount));
        App.tap(view(R.id.wallet_confirm_btn_process));
        on(PayWebFragment.class);
        assertEquals("https://wallet.example/processing/WalletProcessing.aspx", PostingWebView.url);
        // The posted body carries account number, token, payment type and total; amt 10.5 is the
        // 10 entered plus the 0.5 credit-card charge, and objectId is sent empty.
        assertEquals("cmd=pay;accountNo=97000006;serialNo=" + account.getToken() + ";ptype=Credit Card;amt=10.5;chrg=0.5;lang=0;objectId=",
                PostingWebView.body);
        back();
        on(MyBalanceFragment.class);
        // Leaving the payment page without paying must leave the balance at 0.000.
        assertEquals("0.000", balance());
    }

    @Test
    public void editedProfileIsKeptByTheServerAndShown() throws Exception {
        AccountInfo account = loggedIn("97000007");
        App.tap(view(R.id.wallet_btn_profile));
        on(WalletEditProfileFragment.class);
        assertEquals("97000007", field(R.id.wallet_edit_profile_txt_mobile).getText().toString());
        // With an email lacking a domain suffix, saving must raise the fill-in notice.
        App.type(field(R.id.wallet_edit_profile_txt_email), "ali@mail");
        App.tap(view(R.id.wallet_edit_profile_btn_save));
        assertFill();
        App.type(field(R.id.wallet_edit_profile_txt_name), "Ali Hassan");
        App.type(field(R.id.wallet_edit_profile_txt_email), "hassan@mail.com");
        App.type(field(R.id.wallet_edit_profile_txt_mobile), "67000007");
        App.tap(view(R.id.wallet_edit_profile_btn_save));
        assertEquals("Your profile was updated", dialog());
        ok();
        on(MyBalanceFragment.class);
        // The profile is read back from the server, not the device, to prove the save reached it.
        AccountInfo held = server("cmd=balance;serialno=" + account.getToken()).getAccountInfo();
        assertEquals("Ali Hassan hassan@mail.com 67000007", held.getCustomerName() + " " + held.getEmail() + " " + held.getPhoneNo());
        App.tap(view(R.id.wallet_btn_profile));
        on(WalletEditProfileFragment.class);
        assertEquals("Ali Hassan", field(R.id.wallet_edit_profile_txt_name).getText().toString());
    }

    @Test
    public void changePinChecksTheOldPinThenLoginTakesTheNewOne() throws Exception {
        loggedIn("97000008");
        App.tap(view(R.id.wallet_btn_change_pin));
        on(WalletChangePinFragment.class);
        // Both the old PIN and the confirmation are wrong; the mismatch must raise the fill-in
        // notice first, and only once it is corrected does the server reject the old PIN.
        App.type(field(R.id.wallet_change_pin_txt_pin_code_old), "1111");
        App.type(field(R.id.wallet_change_pin_txt_pin_code), "4321");
        App.type(field(R.id.wallet_change_pin_txt_confirm_pin_code), "4322");
        App.tap(view(R.id.wallet_change_pin_btn_register));
        assertFill();
        App.type(field(R.id.wallet_change_pin_txt_confirm_pin_code), "4321");
        App.tap(view(R.id.wallet_change_pin_btn_register));
        assertEquals("Wrong current PIN", dialog());
        ok();
        App.type(field(R.id.wallet_change_pin_txt_pin_code_old), "1234");
        App.tap(view(R.id.wallet_change_pin_btn_register));
        assertEquals("Your PIN was changed", dialog());
        ok();
        // A PIN change ends on the login screen, where only the new PIN must work.
        on(WalletLoginFragment.class);
        login("4321");
        on(MyBalanceFragment.class);
    }

    @Test
    public void redeemAddsTheVoucherOnce() throws Exception {
        loggedIn("97000009");
        App.tap(view(R.id.wallet_btn_redeem));
        on(WalletRedeemFragment.class);
        // Whitespace only must count as an empty voucher number.
        App.type(field(R.id.wallet_redeem_txt_voucher_number), "  ");
        App.tap(view(R.id.wallet_redeem_btn_process));
        assertFill();
        App.type(field(R.id.wallet_redeem_txt_voucher_number), "7001000101");
        App.tap(view(R.id.wallet_redeem_btn_process));
        assertEquals("KWD 5.000 was added to your wallet", dialog());
        ok();
        on(MyBalanceFragment.class);
        App.waitFor(() -> "5.000".equals(balance()));
        App.tap(view(R.id.wallet_btn_redeem));
        on(WalletRedeemFragment.class);
        // The same voucher a second time must be refused with its own message.
        App.type(field(R.id.wallet_redeem_txt_voucher_number), "7001000101");
        App.tap(view(R.id.wallet_redeem_btn_process));
        assertEquals("This voucher has already been redeemed", dialog());
    }

    @Test
    public void quickPayBillPaidWithTheWalletCarriesItsToken() throws Exception {
        AccountInfo account = loggedIn("97000010");
        App.tap(view(R.id.main_barbottom_btn_quick_pay));
        press("Gulf Mobile");
        press("Postpaid bill");
        // The bill form's inputs appear after the bill type is chosen and are found by their hint
        // text.
        App.waitFor(() -> hinted(main.getWindow().getDecorView(), "Email") != null);
        App.type(hinted(main.getWindow().getDecorView(), "Mobile No"), "55512345");
        App.type(hinted(main.getWindow().getDecorView(), "Email"), "ali@mail.com");
        // The amount is filled in after the mobile number is entered, so it is polled for.
        App.waitFor(() -> "12.500".equals(text(R.id.quickpay_normalpay_txt_amount)));
        App.tap(view(R.id.quickpay_normalpay_btn_pay));
        App.waitFor(() -> view(R.id.quickpay_confirm_pay_btn_walletpay) != null);
        App.tap(view(R.id.quickpay_confirm_pay_btn_walletpay));
        // Choosing wallet pay must not open a notice dialog.
        assertNull(notice());
        App.tap(view(R.id.quickpay_confirm_btn_proceed));
        App.waitFor(() -> PostingWebView.url != null);
        // The posted form is URL-encoded and is decoded before matching. A wallet payment carries
        // charge 0.0 and payment type Wallet, and the wallet token must be the last field.
        String form = URLDecoder.decode(PostingWebView.body, UTF_8);
        assertTrue(form, form.contains("&amt=12.5&chrg=0.0&") && form.contains("&acc=55512345&locMobNo=55512345&ptyp=Wallet&"));
        assertTrue(form, form.endsWith("&wtoken=" + account.getToken()));
    }

    // ---- the screens

    /** Taps the row or button showing this text, as a finger does. */
    void press(String text) throws InterruptedException {
        // Waits for the text, then climbs from the view showing it to the first ancestor that is a
        // list row or has a click listener. List rows are clicked through their AdapterView so its
        // item listener fires, with a pause before the click as back uses.
        App.waitFor(() -> App.text(main.getWindow().getDecorView(), text) != null);
        View row = App.text(main.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            Thread.sleep(950);
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            App.tap(row);
        }
    }

    /**
     * Depth-first search for the first shown EditText whose hint equals the given text; returns
     * null when none matches, which callers use as a wait condition.
     */
    EditText hinted(View root, String hint) {
        if (root instanceof EditText && root.isShown() && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        EditText found = null;
        // The loop stops at the first match, so an earlier child wins over later ones.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = hinted(((ViewGroup) root).getChildAt(i), hint);
        }
        return found;
    }

    void openTab() throws InterruptedException {
        SharedPreferencesGlobalUtil.setValue(RuntimeEnvironment.getApplication(), "allow_notify", "true");
        // The captured post URL is static, so it is cleared before launch; a later wait on it then
        // sees only a post made in this test.
        PostingWebView.url = null;
        main = App.start();
        App.tap(view(R.id.main_barbottom_btn_wallet));
    }

    /**
     * Polls until the current fragment is of the given type, resumed and visible, so the following
     * lookups hit its views and not the previous screen's.
     */
    void on(Class<? extends BaseFragment> screen) throws InterruptedException {
        App.waitFor(() -> {
            BaseFragment top = main.getCurrentFragment();
            return screen.isInstance(top) && top.isResumed() && top.getView() != null && top.getView().isShown();
        });
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign to any view type without a cast; it is null when
        // the id is not in the current layout, which the quick-pay wait relies on.
        return main.findViewById(id);
    }

    EditText field(int id) {
        return view(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String balance() {
        return text(R.id.wallet_mybalance_txt_my_balance);
    }

    void login(String pin) throws InterruptedException {
        App.type(field(R.id.wallet_login_pin_text_temp), pin);
        App.tap(view(R.id.wallet_login_pin_btn_login));
    }

    void back() throws InterruptedException {
        Thread.sleep(950);
        main.onBackPressed();
    }

    /**
     * Checks that the top notice bar shows the fill-in message, then hides it so a later
     * assertFill cannot pass on this stale notice.
     */
    void assertFill() {
        TextView notice = view(R.id.menu_top_txt_notify);
        assertTrue(notice.isShown());
        assertEquals(main.getString(R.string.ms_fill), notice.getText().toString());
        notice.setVisibility(View.GONE);
    }

    /** The message of the app's notice dialog once it shows. */
    String dialog() throws InterruptedException {
        App.waitFor(() -> notice() != null);
        return ((TextView) notice().findViewById(R.id.dialog_message_txt)).getText().toString();
    }

    void ok() throws InterruptedException {
        // Needs a notice already showing; call it after dialog, or notice returns null and the tap
        // target cannot be found.
        App.tap(notice().findViewById(R.id.btn_yes));
    }

    /**
     * Searches newest first for a dialog that is still showing and contains the message view;
     * isShowing skips dialogs that were shown and since dismissed, and other dialogs are ignored.
     */
    static Dialog notice() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_message_txt) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    // ---- the wallet the device and the server hold

    AccountInfo account() {
        // Parses the account the app stores as JSON; Gson yields null when nothing is stored.
        return new Gson().fromJson(SharedPreferencesGlobalUtil.getValue(main, "wallet_info_account"), AccountInfo.class);
    }

    static void store(AccountInfo account) {
        SharedPreferencesGlobalUtil.setValue(RuntimeEnvironment.getApplication(), "wallet_info_account", new Gson().toJson(account));
    }

    static AccountParser server(String request) throws Exception {
        // Adds the objectid and lang fields, then parses the reply with the login parser whatever
        // the command, so the same helper serves login and balance queries.
        return XMLAccount.parserLogin(HttpRequester.getStreamHttpPost(URL, request + ";objectid=;lang=0"));
    }

    static String redeem(AccountInfo account, String voucher) throws Exception {
        // Returns only the reply code, which the tests compare with "1" for success.
        return XMLRedeem.parserRedeem(HttpRequester.getStreamHttpPost(URL,
                "cmd=redeem;phone=" + account.getPhoneNo() + ";serialno=" + account.getToken() + ";voucherno=" + voucher)).getCode();
    }

    /** A wallet registered on the server (PIN 1234) whose token the device holds, as after registration. */
    static AccountInfo wallet(String phone) throws Exception {
        StandIn.await();
        // The reg command makes the server text an activation code to the log; its reply is not
        // needed, so the stream is only closed.
        HttpRequester.getStreamHttpPost(URL, "cmd=reg;phone=" + phone).close();
        // Activation with the texted code and password 1234 creates the account, and the returned
        // account carries the token the device needs.
        AccountInfo account = XMLAccount.parserRegister(HttpRequester.getStreamHttpPost(URL, "cmd=activate;custname=Ali Saleh;civilid=280010112345;phone="
                + phone + ";email=ali@mail.com;activationcode=" + code(phone) + ";password=1234")).getAccountInfo();
        // Stored as the app would store it after registering, so opening the tab goes straight to
        // PIN login.
        store(account);
        return account;
    }

    AccountInfo loggedIn(String phone) throws Exception {
        // wallet also waits on StandIn.await before its first request.
        AccountInfo account = wallet(phone);
        openTab();
        on(WalletLoginFragment.class);
        login("1234");
        on(MyBalanceFragment.class);
        return account;
    }

    static List<String> sms(String phone) throws Exception {
        // Each log line starts with the phone and ": "; the filter keeps this phone's texts in
        // file order, so the last one is the newest.
        return Files.readAllLines(Path.of(System.getProperty("standin.log"))).stream().filter(l -> l.startsWith(phone + ": ")).toList();
    }

    /** The last activation code texted to the phone. */
    static String code(String phone) throws Exception {
        List<String> texts = sms(phone);
        // The greedy pattern deletes everything up to the last space, so the code is the final
        // word of the newest text; with no texts for the phone, get(-1) throws.
        return texts.get(texts.size() - 1).replaceAll(".* ", "");
    }
}
