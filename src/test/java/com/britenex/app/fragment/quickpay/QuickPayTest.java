/*
 * Drives the Quick Pay tab end to end under Robolectric: each test starts or reuses the main
 * screen, types into fields found by their hint, taps rows and buttons found by their text, and
 * checks totals, dialogs and the form posted to the payment page. The shared field main holds the
 * current MainActivity, and every helper reads the screen through it, so recreate() must reassign
 * it after a rebuild. open() starts the app on first use and otherwise returns to the Quick Pay
 * home, and confirm() then pay() must follow a screen's pay button in that order. Replies arrive
 * on AsyncTask threads, so assertions on them wait through App.waitFor or settle().
 */
package com.britenex.app.fragment.quickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.britenex.app.App;
import com.britenex.app.PostingWebView;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.activity.SplashActivity;
import com.britenex.app.global.EnetApplication;
import com.britenex.app.global.MyListManager;
import com.britenex.app.model.ESCategory;
import com.britenex.app.model.MyListItem;
import com.dealer.britenex.R;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Quick Pay tab, driven through the screens against the stand-in (stubs/server/QuickPay.java). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class QuickPayTest {

    /**
     * Null until open() or App.start() sets it; open() uses that to choose between launching the
     * app and navigating back to the Quick Pay home.
     */
    MainActivity main;

    @Test
    public void catalogueRetriesThenOpensCompaniesAndServices() throws Exception {
        // Kept so the finally block can restore the default proxy selector and the later requests
        // in this test connect normally.
        ProxySelector direct = ProxySelector.getDefault();
        // Routes the app's connections through port 9 of the host named by the standin.ip property
        // (loopback by default); the assertions that follow expect the first catalogue load to
        // fail under this proxy.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 9)));
        try {
            main = (MainActivity) App.launch(SplashActivity.class);
            App.waitFor(() -> main.findViewById(R.id.quickpay_main_scrollview_no_internet).isShown());
            assertTrue(dialogShows(main.getString(R.string.network_error)));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // Tapping the retry line after the proxy is restored must reload the catalogue, the banner
        // and the category groups.
        App.tap(main.findViewById(R.id.no_internet_line3));
        App.waitFor(() -> shows("Telecom") && main.findViewById(R.id.quickpay_main_layout_banner).isShown());
        // The banner pager is expected to hold exactly two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.quickpay_main_viewpager)).getAdapter().getCount());
        View group = shown("Finance");
        // Climbs from the "Finance" label to the enclosing group view that owns the "See all"
        // button, so the tap opens that category's companies.
        while (group.findViewById(R.id.quickpay_main_group_seeall) == null) {
            group = (View) group.getParent();
        }
        App.tap(group.findViewById(R.id.quickpay_main_group_seeall));
        App.waitFor(() -> shows("Al Noor Finance") && shows("Mada Finance"));
        press("Mada Finance");
        App.waitFor(() -> main.findViewById(R.id.quickpay_mada_btn_pay) != null);
        // Backing out of the Mada screen must return to the company list, where the other finance
        // company can still be pressed.
        back();
        press("Al Noor Finance");
        App.waitFor(() -> shows("Loan contracts") && shows("Car installments"));
    }

    @Test
    public void pinCardListOpensConfirmWithTheCardAmount() throws Exception {
        open("Card Store", "Game card");
        App.waitFor(() -> shows("5 KD game card") && shows("10KD"));
        press("10 KD game card");
        // Pressing a card before mobile and email are filled must show the fill-in message instead
        // of moving on.
        assertTrue(shows(main.getString(R.string.ms_fill)));
        App.type(field("Mobile No"), "55512345");
        App.type(field("Email"), "buyer@mail");
        press("10 KD game card");
        // "buyer@mail" has no domain suffix, so the email field gets the not-ok end icon and the
        // press stays on this screen.
        assertEquals(R.drawable.phonenotok, endIcon(field("Email")));
        App.type(field("Email"), "buyer@mail.com");
        press("10 KD game card");
        confirm("Game card", "10.000");
    }

    @Test
    public void loanContractsTickedAndEditedArePaid() throws Exception {
        open("Al Noor Finance", "Loan contracts");
        App.type(field("Civil ID"), "280010112345");
        App.type(field("Email"), "borrower@mail.com");
        App.type(field(main.getString(R.string.label_mobile)), "55512345");
        App.waitFor(() -> shows("PL-1002") && shows("Ahmad Al-Salem"));
        App.tap(main.findViewById(R.id.quickpay_loan_btn_pay));
        assertTrue(shows(main.getString(R.string.ms_fill)));
        ViewGroup rows = main.findViewById(R.id.quickpay_loan_layout_contract);
        // Ticks the contracts in rows 1 and 2; the pay form later lists C1001 and C1002 in that
        // order.
        App.tap(rows.getChildAt(1).findViewById(R.id.quickpay_loan_item_btn_check));
        App.tap(rows.getChildAt(2).findViewById(R.id.quickpay_loan_item_btn_check));
        App.type(rows.getChildAt(2).findViewById(R.id.quickpay_loan_item_txt_amount), "20");
        // The first ticked contract keeps its 100 and the second is edited to 20, so the total
        // reads 100 + 20 = 120.000.
        assertEquals("120.000", text(R.id.quickpay_loan_txt_amount_all));
        App.tap(main.findViewById(R.id.quickpay_loan_btn_pay));
        confirm("Loan contracts", "120.000");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        // acc carries the Civil ID, and contamts gives one amount per ticked contract, 100.0 and
        // 20.0, in the order of contlist.
        assertTrue(form, form.contains("&acc=280010112345&") && form.contains("&contlist=C1001,C1002&contamts=100.0,20.0&"));
    }

    @Test
    public void installmentsMustPayFirstThenMore() throws Exception {
        open("Al Noor Finance", "Car installments");
        App.type(field("Contract No"), "4411");
        App.type(field("Civil ID"), "280010112345");
        App.type(field("Email"), "borrower@mail.com");
        App.waitFor(() -> shows("CAR-4411"));
        View rowPay = shown("CAR-4411");
        // Climbs from the contract label to the row that holds that contract's pay button.
        while (rowPay.findViewById(R.id.quickpay_loan_item_btn_pay) == null) {
            rowPay = (View) rowPay.getParent();
        }
        App.tap(rowPay.findViewById(R.id.quickpay_loan_item_btn_pay));
        // The mobile number is still empty, so the first tap must be refused with the fill-in
        // message.
        assertTrue(shows(main.getString(R.string.ms_fill)));
        App.type(field(main.getString(R.string.label_mobile)), "55512345");
        App.tap(rowPay.findViewById(R.id.quickpay_loan_item_btn_pay));
        // Waits for the installments request to finish before the table and total are read.
        settle();
        assertEquals("250.000", text(R.id.quickpayproceed_total_amount_val));
        ViewGroup table = main.findViewById(R.id.quickpayproceed_table);
        // Four installment rows; the total of 250.000 is two must-pay installments of 125 that
        // start ticked.
        assertEquals(4, table.getChildCount());
        // A must-pay row's tick box is disabled, so the user cannot drop it.
        assertFalse(table.getChildAt(1).findViewById(R.id.quickpay_proceed_child_btn_check).isEnabled());
        App.tap(table.getChildAt(2).findViewById(R.id.quickpay_proceed_child_btn_check));
        // Ticking the next optional installment adds 125: 250 + 125 = 375.000, posted as
        // installments 7, 8 and 9.
        assertEquals("375.000", text(R.id.quickpayproceed_total_amount_val));
        App.tap(main.findViewById(R.id.quickpay_proceed_btn_pay));
        confirm("Car installments", "375.000");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        assertTrue(form, form.contains("&contlist=CAR-4411&") && form.contains("&instnos=7,8,9&instamts=125.0,125.0,125.0&"));
    }

    @Test
    public void installmentsRefusedWithoutAllMustPayOnes() throws Exception {
        open("Al Noor Finance", "Car installments");
        App.type(field("Contract No"), "5522");
        App.type(field("Civil ID"), "280010112345");
        App.type(field("Email"), "borrower@mail.com");
        App.waitFor(() -> shows("CAR-5522"));
        App.type(field(main.getString(R.string.label_mobile)), "55512345");
        App.tap(main.findViewById(R.id.quickpay_loan_item_btn_pay));
        settle();
        // installment 1 (deferred) comes before the overdue 2 and 3: untick it, tick it alone again
        ViewGroup table = main.findViewById(R.id.quickpayproceed_table);
        App.tap(table.getChildAt(0).findViewById(R.id.quickpay_proceed_child_btn_check));
        App.tap(table.getChildAt(0).findViewById(R.id.quickpay_proceed_child_btn_check));
        // Only installment 1 is ticked at this point, so the total is its 80.000 alone.
        assertEquals("80.000", text(R.id.quickpayproceed_total_amount_val));
        App.tap(main.findViewById(R.id.quickpay_proceed_btn_pay));
        assertTrue(dialogShows(main.getString(R.string.no_installment)));
    }

    @Test
    public void schoolFeesMandatoryPartPaidAndChosen() throws Exception {
        open("Crescent School", null);
        App.waitFor(() -> field("Student ID") != null);
        App.type(field("Student ID"), "20231");
        App.type(field(main.getString(R.string.label_mobile)), "55512345");
        App.type(field("Email"), "parent@mail.com");
        App.waitFor(() -> shows("SARA-G4"));
        App.tap(main.findViewById(R.id.quickpay_loan_item_btn_pay));
        settle();
        // F1 mandatory and due, F4 mandatory not yet due: both ticked and counted
        assertEquals("340.0", text(R.id.quickpayproceed_total_amount_val));
        ViewGroup table = main.findViewById(R.id.quickpayproceed_table);
        App.type(table.getChildAt(0).findViewById(R.id.quickpay_proceed_child_payment), "200");
        // Editing F1's payment from 300 to 200 lowers the total from 340 to 240; the figure is
        // shown with one decimal after a row edit.
        assertEquals("240.0", text(R.id.quickpayproceed_total_amount_val));
        App.tap(main.findViewById(R.id.quickpayproceed_table_btn_checkall));
        // Check-all adds F2 (100) and F3 (50): 240 + 150 = 390.000, now shown with three decimals.
        assertEquals("390.000", text(R.id.quickpayproceed_total_amount_val));
        App.tap(main.findViewById(R.id.quickpayproceed_table_btn_checkall));
        assertEquals("240.000", text(R.id.quickpayproceed_total_amount_val));
        // Unticking all leaves the mandatory rows ticked: F4 in row 3 stays selected and F2 in row
        // 1 does not.
        assertTrue(table.getChildAt(3).findViewById(R.id.quickpay_proceed_child_btn_check).isSelected());
        assertFalse(table.getChildAt(1).findViewById(R.id.quickpay_proceed_child_btn_check).isSelected());
        App.tap(table.getChildAt(2).findViewById(R.id.quickpay_proceed_child_btn_check));
        // Ticking F3 alone adds its 50: 240 + 50 = 290.0.
        assertEquals("290.0", text(R.id.quickpayproceed_total_amount_val));
        App.tap(main.findViewById(R.id.quickpay_proceed_btn_pay));
        confirm("School fees", "290.000");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        // instamts lists the edited F1 of 200.0, F3 of 50.0 and F4 of 40.0, which sum to the
        // single contract amount of 290.0.
        assertTrue(form, form.contains("&contlist=SA-20231&contamts=290.0&") && form.contains("&instnos=F1,F3,F4&instamts=200.0,50.0,40.0&"));
    }

    @Test
    public void charityProjectAmountConfirm() throws Exception {
        open("Relief Society", null);
        // The project spinner is filled from a reply, so the test waits until it holds its two
        // projects.
        App.waitFor(() -> count(R.id.quickpay_charity_spinner_project) == 2);
        App.tap(main.findViewById(R.id.quickpay_charity_btn_pay));
        assertTrue(shows(main.getString(R.string.ms_fill)));
        App.type(field("Mobile No"), "55512345");
        select(R.id.quickpay_charity_spinner_project, 1);
        App.type(field("Amount (KD)"), "7.5");
        App.type(field("Email"), "donor@mail.com");
        App.tap(main.findViewById(R.id.quickpay_charity_btn_pay));
        confirm("Donation", "7.500");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        // amt is the donation plus the KNET charge: 7.5 + 0.25 = 7.75; acc carries the mobile
        // number typed for the donor.
        assertTrue(form, form.startsWith("sid=501&amt=7.75&chrg=0.25&") && form.contains("&pid=8&email=donor@mail.com&acc=55512345&"));
    }

    @Test
    public void billAmountDueAndTopUpFixedAmounts() throws Exception {
        open("Gulf Mobile", "Postpaid bill");
        App.type(field("Mobile No"), "12345678");
        App.type(field("Email"), "payer@mail.com");
        // "12345678" fails the mobile number check, shown as the not-ok end icon on the mobile
        // field.
        assertEquals(R.drawable.phonenotok, endIcon(field("Mobile No")));
        App.type(field("Mobile No"), "51234567");
        App.type(field("Email"), "payer@mail.com");
        // "51234567" passes that check but the account lookup reply reports it unknown.
        App.waitFor(() -> shows("Account not found"));
        App.type(field("Mobile No"), "55512345");
        App.type(field("Email"), "payer@mail.com");
        // A known number fills the amount due from the reply; paying by KNET posts 12.5 + 0.25 =
        // 12.75.
        App.waitFor(() -> "12.500".equals(text(R.id.quickpay_normalpay_txt_amount)));
        App.tap(main.findViewById(R.id.quickpay_normalpay_btn_pay));
        confirm("Postpaid bill", "12.500");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        assertTrue(form, form.startsWith("sid=101&amt=12.75&chrg=0.25&") && form.contains("&acc=55512345&locMobNo=55512345&ptyp=KNET&"));

        open("Gulf Mobile", "Prepaid top-up");
        App.type(field("Mobile No"), "66554433");
        App.type(field("Email"), "payer@mail.com");
        // Waits for the fixed top-up amounts to load, with "20" at position 2, then picks position
        // 1, which confirms as 10.000.
        App.waitFor(() -> item(R.id.quickpay_normalpay_spinner_amount, 2).equals("20"));
        select(R.id.quickpay_normalpay_spinner_amount, 1);
        App.tap(main.findViewById(R.id.quickpay_normalpay_btn_pay));
        confirm("Prepaid top-up", "10.000");
    }

    @Test
    public void internationalCountryOperatorDenomination() throws Exception {
        open("World Top-up", null);
        App.waitFor(() -> count(R.id.quickpay_international_spinner_country) == 2);
        App.tap(main.findViewById(R.id.quickpay_international_btn_pay));
        // No country is picked yet, so pay must be refused with the fill-in message.
        assertTrue(shows(main.getString(R.string.ms_fill)));
        select(R.id.quickpay_international_spinner_country, 0);
        // Picking the first country puts its dialling prefix into the mobile field.
        App.waitFor(() -> "+91 ".equals(field("Mobile No").getText().toString()));
        App.type(field("Mobile No"), "+91 1112345678");
        App.type(field("Your mobile number"), "55512345");
        // A number whose digits match no operator is reported by the operator lookup.
        App.waitFor(() -> shows("No operator found for this number"));
        App.type(field("Mobile No"), "+91 7012345678");
        App.type(field("Email"), "sender@mail.com");
        App.waitFor(() -> shows("Jio") && item(R.id.quickpay_international_spinner_amount, 0).equals("2.0 KD - 450.0 INR"));
        select(R.id.quickpay_international_spinner_operator, 1);
        // Switching to the second operator reloads the denominations; its first one is 3.0 KD,
        // which is what confirm checks.
        App.waitFor(() -> item(R.id.quickpay_international_spinner_amount, 0).equals("3.0 KD - 700.0 INR"));
        select(R.id.quickpay_international_spinner_amount, 0);
        App.tap(main.findViewById(R.id.quickpay_international_btn_pay));
        confirm("International top-up", "3.000");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        // acc holds the number's digits without the plus sign and space, and locMobNo holds the
        // sender's own number.
        assertTrue(form, form.contains("&pid=AIR-3&email=sender@mail.com&acc=917012345678&locMobNo=55512345&"));
    }

    @Test
    public void webServiceOpensItsPage() throws Exception {
        open("Traffic Department", null);
        App.waitFor(() -> webView() != null);
        // A web-type service opens its page in a WebView rather than a payment form.
        assertEquals("https://portal.example/eservice/TrafficFines.aspx", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void madaContractAndPayment() throws Exception {
        open("Mada Finance", null);
        App.tap(main.findViewById(R.id.quickpay_mada_btn_pay));
        // Pressing pay with the fields empty still makes a contracts request, whose reply reports
        // no contracts.
        App.waitFor(() -> shows("No contracts found for this account"));
        App.type(field("Civil ID"), "280010112345");
        App.type(field("Email"), "client@mail.com");
        App.tap(main.findViewById(R.id.quickpay_mada_btn_pay));
        App.waitFor(() -> count(R.id.quickpay_mada_spinner_project) == 2);
        // Contracts are loaded but none is picked, so the fill-in message is still shown.
        assertTrue(shows(main.getString(R.string.ms_fill)));
        select(R.id.quickpay_mada_spinner_project, 1);
        // Picking the second contract loads its payments; the first one is labelled "June 2025"
        // and confirms as 45.500.
        App.waitFor(() -> item(R.id.quickpay_mada_spinner_amount, 0).equals("June 2025"));
        select(R.id.quickpay_mada_spinner_amount, 0);
        App.tap(main.findViewById(R.id.quickpay_mada_btn_pay));
        confirm("Mada contracts", "45.500");
        String form = pay(R.id.quickpay_confirm_pay_btn_knet);
        assertTrue(form, form.contains("&ctid=MK2&pmtid=MP21&"));
    }

    @Test
    public void confirmChargesWalletLoginPostAndMyList() throws Exception {
        open("Card Store", "Sports TV card");
        App.waitFor(() -> shows("1 month sports pass"));
        App.type(field("Mobile No"), "55512345");
        App.type(field("Email"), "fan@mail.com");
        App.type(field("Card number"), "1234");
        press("1 month sports pass");
        // A four-digit card number is refused with the fill-in message; the nine-digit one below
        // is accepted.
        assertTrue(shows(main.getString(R.string.ms_fill)));
        App.type(field("Card number"), "123456789");
        press("1 month sports pass");
        confirm("Sports TV card", "15.000");
        // KNET is the type selected on arrival, with a 0.250 charge: 15 + 0.25 = 15.250.
        assertEquals("0.250", text(R.id.quickpay_confirm_txt_servicecharge));
        assertEquals("15.250", text(R.id.quickpay_confirm_txt_totalamount));
        App.tap(main.findViewById(R.id.quickpay_confirm_pay_btn_creditcard));
        // Credit card carries a 0.400 charge: 15 + 0.4 = 15.400.
        assertEquals("0.400", text(R.id.quickpay_confirm_txt_servicecharge));
        assertEquals("15.400", text(R.id.quickpay_confirm_txt_totalamount));
        App.tap(main.findViewById(R.id.quickpay_confirm_pay_btn_walletpay));
        assertTrue(dialogShows(main.getString(R.string.quickpay_btn_wallet_not_login)));
        // Wallet is refused when not logged in, and the charge of the type picked before it,
        // credit card, stays.
        assertEquals("0.400", text(R.id.quickpay_confirm_txt_servicecharge));
        String form = pay(R.id.quickpay_confirm_pay_btn_creditcard);
        assertTrue(form, form.startsWith("sid=73&amt=15.4&chrg=0.4&lang=0&pid=731&email=fan@mail.com&acc=55512345&locMobNo=55512345&ptyp=Credit Card&"));
        // The card number goes last in the form, and with no wallet login no wtoken is sent.
        assertTrue(form, form.endsWith("&cardnum=123456789") && !form.contains("wtoken"));
        // A completed payment saves the service in My List; its id, 73, matches the sid posted
        // above.
        assertEquals("73", MyListManager.getMyListPay(main).get(0).getItemService().getId());
        assertTrue(shows("Sports TV card"));
        back();
        // Backing out of the payment page returns to the Quick Pay home.
        App.waitFor(() -> shows("Telecom"));
    }

    @Test
    public void confirmPreselectsTheFirstTypeShownAndPostsAnExactTotal() throws Exception {
        // the stand-in lists a type with no button before KNET and another after Wallet
        open("Relief Society", null);
        App.waitFor(() -> count(R.id.quickpay_charity_spinner_project) == 2);
        App.type(field("Mobile No"), "55512345");
        select(R.id.quickpay_charity_spinner_project, 1);
        App.type(field("Amount (KD)"), "1.82");
        App.type(field("Email"), "donor@mail.com");
        App.tap(main.findViewById(R.id.quickpay_charity_btn_pay));
        confirm("Donation", "1.820");
        // With no tap on a payment type, the first button the Confirm screen shows, KNET, is
        // selected and charged.
        assertTrue(main.findViewById(R.id.quickpay_confirm_pay_btn_knet).isSelected());
        assertEquals("0.250", text(R.id.quickpay_confirm_txt_servicecharge));
        App.tap(main.findViewById(R.id.quickpay_confirm_btn_proceed));
        App.waitFor(() -> webView() != null);
        String form = URLDecoder.decode(PostingWebView.body, StandardCharsets.UTF_8);
        // The amount posted must be the decimal sum 1.82 + 0.25 = 2.07 exactly.
        assertTrue(form, form.startsWith("sid=501&amt=2.07&chrg=0.25&") && form.contains("&ptyp=KNET&"));
    }

    @Test
    public void fixedAmountsAreOfferedWhenPayValidatesATypedAmount() throws Exception {
        open("Gulf Mobile", "Prepaid top-up");
        App.type(field("Email"), "payer@mail.com");
        // The amount is typed before the number, so it is the pay tap that validates the account
        // and offers the fixed amounts.
        App.type(main.findViewById(R.id.quickpay_normalpay_txt_amount), "10");
        App.type(field("Mobile No"), "66554433");
        App.tap(main.findViewById(R.id.quickpay_normalpay_btn_pay));
        App.waitFor(() -> item(R.id.quickpay_normalpay_spinner_amount, 2).equals("20"));
        select(R.id.quickpay_normalpay_spinner_amount, 2);
        App.tap(main.findViewById(R.id.quickpay_normalpay_btn_pay));
        confirm("Prepaid top-up", "20.000");
    }

    @Test
    public void topUpWithAFurtherFieldGoesOnToConfirm() throws Exception {
        open("Globe Recharge", null);
        App.waitFor(() -> count(R.id.quickpay_international_spinner_country) == 1);
        select(R.id.quickpay_international_spinner_country, 0);
        // Globe Recharge asks for a reference field as well as the numbers, and confirm is reached
        // only with it filled.
        App.type(field("Reference"), "AB1234");
        App.type(field("Mobile No"), "+20 1012345678");
        App.type(field("Your mobile number"), "55512345");
        App.type(field("Email"), "sender@mail.com");
        App.waitFor(() -> item(R.id.quickpay_international_spinner_amount, 0).equals("2.0 KD - 300.0 EGP"));
        select(R.id.quickpay_international_spinner_amount, 0);
        App.tap(main.findViewById(R.id.quickpay_international_btn_pay));
        confirm("Top-up with reference", "2.000");
    }

    @Test
    public void savedTopUpWhoseCountryIsNoLongerListedStartsAfresh() throws Exception {
        main = App.start();
        MyListItem saved = new MyListItem();
        // Takes the first company and service of the "International" category; if several
        // categories had that name, the last one found would win.
        for (ESCategory category : ((EnetApplication) main.getApplication()).getListCategory()) {
            if (category.getCategory().equals("International")) {
                saved.setIdCompany(category.getListCompany().get(0).getCompanyID());
                saved.setItemService(category.getListCompany().get(0).getListService().get(0));
            }
        }
        saved.setAccountPrimaryKey("447012345678"); // a UK number, from when the stand-in listed the UK
        saved.setLocMobNo("55512345");
        saved.setEmail("sender@mail.com");
        // Replaces My List with just this saved item, so pressing its account number opens the
        // international top-up screen prefilled from it.
        MyListManager.setMyListPay(main, new ArrayList<>(List.of(saved)));
        App.tap(main.findViewById(R.id.main_barbottom_btn_my_list));
        press("447012345678");
        App.waitFor(() -> count(R.id.quickpay_international_spinner_country) == 2);
        // The saved number's country is not among the two listed, so the spinner does not land on
        // either of them and the user picks one anew.
        assertEquals(2, ((Spinner) main.findViewById(R.id.quickpay_international_spinner_country)).getSelectedItemPosition());
        select(R.id.quickpay_international_spinner_country, 0);
        App.type(field("Mobile No"), "+91 7012345678");
        App.type(field("Your mobile number"), "55512345");
        App.waitFor(() -> shows("Jio"));
    }

    @Test
    public void pausedAndResumedScreensStillValidate() throws Exception {
        open("Mada Finance", null);
        // Each screen is paused and resumed before it is used, so its validation must still run
        // after the resume.
        pauseAndResume();
        App.tap(main.findViewById(R.id.quickpay_mada_btn_pay));
        App.waitFor(() -> shows("No contracts found for this account"));

        open("Gulf Mobile", "Postpaid bill");
        pauseAndResume();
        App.type(field("Mobile No"), "55512345");
        App.type(field("Email"), "payer@mail.com");
        App.waitFor(() -> "12.500".equals(text(R.id.quickpay_normalpay_txt_amount)));

        open("World Top-up", null);
        App.waitFor(() -> count(R.id.quickpay_international_spinner_country) == 2);
        pauseAndResume();
        select(R.id.quickpay_international_spinner_country, 0);
        App.type(field("Mobile No"), "+91 7012345678");
        App.type(field("Your mobile number"), "55512345");
        App.waitFor(() -> shows("Jio"));
    }

    @Test
    public void screensRebuiltBySystemGiveWayToQuickPayHome() throws Exception {
        String[][] screens = {{"Gulf Mobile", null}, {"Mada Finance", null}, {"World Top-up", null}, {"Card Store", "Game card"},
                {"Relief Society", null}, {"Al Noor Finance", "Loan contracts"}, {"Gulf Mobile", "Postpaid bill"}};
        // For each screen, it opens, waits for its requests, is rebuilt by the system, and must
        // fall back to the Quick Pay home.
        for (String[] screen : screens) {
            open(screen[0], screen[1]);
            settle();
            recreate();
            App.waitFor(() -> shows("Telecom"));
        }
        recreate(); // the Quick Pay home itself
        App.waitFor(() -> shows("Telecom"));
        press("See all"); // a category's company list
        // The home's "See all" label is gone once a category's company list is open, and that list
        // must also give way on rebuild.
        App.waitFor(() -> !shows("See all"));
        recreate();
        App.waitFor(() -> shows("Telecom"));
        open("Mada Finance", null);
        // After the rebuilds, opening a company must still reach its own screen.
        App.waitFor(() -> main.findViewById(R.id.quickpay_mada_btn_pay) != null);
    }

    @Test
    public void loanReplyWithALowercaseStatusReadsThatStatus() {
        com.britenex.app.model.LoanServiceParser reply = com.britenex.app.parser.XMLLoanContract.validateLoanService(
                new java.io.ByteArrayInputStream(("<AccountValidateResponce><status><Code>1</Code><Description>OK</Description></status>"
                        + "<Loans><Status>1</Status><StatusDesc>OK</StatusDesc><ContractList></ContractList></Loans>"
                        + "</AccountValidateResponce>").getBytes(StandardCharsets.UTF_8)));
        // The code and description are read from the lowercase status element, not from the Status
        // inside Loans.
        assertEquals("1", reply.getCode());
        assertEquals("OK", reply.getDescription());
    }

    // ---- driving the screens

    /** Starts the app, taps the company on the home screen and, when it has several, the service. */
    void open(String company, String service) throws Exception {
        if (main == null) {
            main = App.start();
        } else {
            App.tap(main.findViewById(R.id.main_barbottom_btn_quick_pay));
            App.waitFor(() -> shows("Telecom"));
        }
        press(company);
        if (service != null) {
            App.waitFor(() -> shows(service));
            press(service);
        }
    }

    /** Taps the row or button showing this text, as a finger does. */
    void press(String text) throws Exception {
        View view = shown(text);
        // Climbs from the matching text until the view is a direct child of a list or has its own
        // click listener.
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // List rows get an item click with their position and id, as a finger tap on a list
            // does; other views go through App.tap.
            int position = list.getPositionForView(view);
            Thread.sleep(950);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            // Runs the work the click posted to the main looper before returning.
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            App.tap(view);
        }
    }

    void back() throws Exception {
        Thread.sleep(950);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dialog-style screen covers the app for a moment: the main screen pauses and resumes without stopping. */
    void pauseAndResume() {
        // Reads Robolectric's ActivityController for this activity through its private
        // "controller" field, so pause and resume go through the real lifecycle calls.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system rebuilds the main screen (a rotation, say); main becomes the new one. */
    void recreate() {
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps whichever resumed activity is a MainActivity; if none is resumed, main stays the
        // old instance.
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            main = activity instanceof MainActivity ? (MainActivity) activity : main;
        }
    }

    /** Lets the requests under way finish and their replies reach the screen. */
    static void settle() throws InterruptedException {
        // The AsyncTask pool executor is a ThreadPoolExecutor, so its active count and queue show
        // whether any request is still running or waiting.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        App.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        // Idles the main looper so the finished tasks' results, posted there, reach the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int count(int spinner) {
        SpinnerAdapter adapter = ((Spinner) main.findViewById(spinner)).getAdapter();
        // Zero while the spinner has no adapter, so a waitFor on the count can poll before the
        // reply arrives.
        return adapter == null ? 0 : adapter.getCount();
    }

    String item(int spinner, int position) {
        SpinnerAdapter adapter = ((Spinner) main.findViewById(spinner)).getAdapter();
        // An empty string while the adapter is missing or too short, so item(...).equals(...) can
        // be polled without failing.
        return adapter == null || adapter.getCount() <= position ? "" : String.valueOf(adapter.getItem(position));
    }

    /** Picks an entry: the listener hears it once, as from the drop-down (Robolectric's setSelection(int) tells it twice). */
    void select(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position, false);
        // Runs the selection listener's work posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the Confirm screen of this service and its charges, and checks the amount to pay. */
    void confirm(String service, String amount) throws Exception {
        // Both checks are needed: the KNET button marks the Confirm screen, and the service name
        // tells it belongs to this service.
        App.waitFor(() -> main.findViewById(R.id.quickpay_confirm_pay_btn_knet) != null && shows(service));
        assertEquals(amount, text(R.id.quickpay_confirm_txt_amounttopay));
    }

    /** Picks the payment type and proceeds: returns the form posted to the payment page (decoded). */
    String pay(int type) throws Exception {
        App.tap(main.findViewById(type));
        App.tap(main.findViewById(R.id.quickpay_confirm_btn_proceed));
        App.waitFor(() -> webView() != null);
        // Every pay() call expects the form posted to the same processing page.
        assertEquals("https://portal.example/enetmobile/IProcessing.aspx", PostingWebView.url);
        return URLDecoder.decode(PostingWebView.body, StandardCharsets.UTF_8);
    }

    // ---- reading the screen

    boolean shows(String text) {
        // Searches the whole window, not only the current fragment, for a view showing this text.
        return App.text(main.getWindow().getDecorView(), text) != null;
    }

    View shown(String text) {
        View view = App.text(main.getWindow().getDecorView(), text);
        // Fails with the missing text as the message, so a wrong label reads plainly in the
        // failure.
        assertNotNull(text, view);
        return view;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    EditText field(String hint) {
        return find(main.getWindow().getDecorView(), EditText.class, hint);
    }

    WebView webView() {
        return find(main.getWindow().getDecorView(), WebView.class, null);
    }

    static <T extends View> T find(View root, Class<T> type, String hint) {
        // Matches the first shown view of the type, depth-first in child order; the hint is
        // compared only when one is given, so the TextView cast is never applied to a WebView.
        if (type.isInstance(root) && root.isShown() && (hint == null || hint.equals(String.valueOf(((TextView) root).getHint())))) {
            return type.cast(root);
        }
        // Hidden views can still hold shown descendants' parents' places, so the search goes on
        // into every child group.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int endIcon(TextView field) {
        // Index 2 of getCompoundDrawables() is the right-hand drawable; the Robolectric shadow
        // gives the resource it was made from.
        return shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    static boolean dialogShows(String message) {
        // Robolectric's list also keeps dialogs that were dismissed, so each is checked for still
        // showing before its text is searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && App.text(dialog.getWindow().getDecorView(), message) != null) {
                return true;
            }
        }
        return false;
    }
}
