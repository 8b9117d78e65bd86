/*
 * Robolectric tests that start the app from its launcher, then tap and type through the main
 * screen and check what a person would see. They cover the notification prompt and pushes, the
 * side-menu entries, the network notice, My List and promotions. Each test first runs
 * freshProcess, which resets static state that a new process would not carry over. Helpers find
 * the notice dialog on top, read texts by id, and locate views by their text or hint. App.tap
 * sleeps past the app's navigation delay before each tap, so every step costs about a second.
 */
package com.britenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.SettingsFragment;
import com.britenex.app.fragment.quickpay.QuickPayFragment;
import com.britenex.app.fragment.quickpay.QuickPayNormalpaidFragment;
import com.britenex.app.global.EnetApplication;
import com.britenex.app.model.NotificationsItem;
import com.britenex.app.model.PromotionItem;
import com.britenex.app.parser.XMLDeviceRegKey;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dealer.britenex.R;
import com.google.android.gcm.GCMRegistrar;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.HttpRequester;
import com.quadelia.multipay.NotificationsDao;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the main screen does, each part driven from the app's start as a person uses it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Each test is a fresh start of the app process: clear what a process keeps in memory. */
    @Before
    public void freshProcess() throws Exception {
        // LocalBroadcastManager keeps its singleton in a static field. Clearing it by reflection
        // stops receivers registered by an earlier test's activities from getting this test's
        // broadcasts.
        Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // CacheData is a static singleton that outlives a test, so the load-service flag an
        // earlier start may have set is put back to false, as in a new process.
        CacheData.getInstant().setLoadService(false);
        // An empty key means no registration is held in memory;
        // allowNotificationsRegistersTheDevice waits for it to become non-empty.
        ConnectionServiceUtils.OBJECTID_PARSE = "";
    }

    /** The notice dialog on top (DialogHDV's one-/two-button dialog), or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from the newest back, so the top one wins. A dialog counts only
        // if it is still showing and contains the message view.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_message_txt) != null) {
                return shown.get(i);
            }
        }
        // Callers that expect a dialog fail with a NullPointerException on their next call when
        // this returns null.
        return null;
    }

    static String message(Dialog dialog) {
        // The dialog is its own window, not part of the activity's views, so the text is read
        // through its decor view.
        return text(dialog.getWindow().getDecorView(), R.id.dialog_message_txt);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // does not contain it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Starts the app and answers the notification prompt with Don't allow. */
    static MainActivity startDeclining() throws InterruptedException {
        MainActivity main = App.start();
        // The tap follows the start without waiting, so the prompt must already be showing once
        // App.start has returned.
        App.tap(dialog().findViewById(R.id.btn_no));
        return main;
    }

    static Bundle push(String title, String message) {
        // Builds extras shaped like a push: alertTitle carries the title and alert carries the
        // message, as the saved notification checks confirm.
        Bundle extras = new Bundle();
        extras.putString("alertTitle", title);
        extras.putString("alert", message);
        return extras;
    }

    // The first start asks to allow notifications; Allow registers with GCM and the server.
    @Test
    public void allowNotificationsRegistersTheDevice() throws Exception {
        MainActivity main = App.start();
        Dialog prompt = dialog();
        // The first notice after a fresh start is the notification prompt.
        assertEquals(main.getString(R.string.dialog_send_notify), message(prompt));
        App.tap(prompt.findViewById(R.id.btn_yes));
        // Registration finishes in the background, and the key shows up in memory once its reply
        // has been handled.
        App.waitFor(() -> !TextUtils.isEmpty(ConnectionServiceUtils.OBJECTID_PARSE));
        String key = ConnectionServiceUtils.OBJECTID_PARSE;
        // Allow is stored as the text "true". The same key is kept in preferences so that it
        // outlives the process.
        assertEquals("true", SharedPreferencesGlobalUtil.getValue(main, "allow_notify"));
        assertEquals(key, SharedPreferencesGlobalUtil.getValue(main, "REG_ID_RECEIVED_FROM_SERVER"));
        // the stand-in holds that key for this device's registration id
        String regId = GCMRegistrar.getRegistrationId(main);
        // Asks the server directly for this registration id and expects back the key the app
        // stored.
        assertEquals(key, XMLDeviceRegKey.getDeviceRegResponse(HttpRequester.getStreamHttpGet(
                "https://service.example/eserviceV3/default.aspx?cmd=reg&objectid=" + regId)).getENetRegKey());

        // a new process starts with no key in memory: the next request still carries the stored one
        ConnectionServiceUtils.OBJECTID_PARSE = "";
        // CopyOnWriteArrayList because the selector runs on the app's background threads while the
        // test thread reads the list.
        List<String> asked = new CopyOnWriteArrayList<>();
        ProxySelector direct = ProxySelector.getDefault();
        // Every URL connection asks the default ProxySelector for its URI. Wrapping the default
        // selector records the app's requests and still sends them out the same way.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                return direct.select(uri);
            }

            // Connection failures are ignored here; only the URIs that were asked for matter.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            App.start();
            App.waitFor(() -> asked.stream().anyMatch(uri -> uri.contains("objectid=")));
            // The first request carrying objectid= must carry the stored key followed by '&'. That
            // rules out an empty value, and also a longer value that merely starts with the key.
            assertTrue(asked.toString(), asked.stream().filter(uri -> uri.contains("objectid=")).findFirst().get()
                    .contains("objectid=" + key + "&"));
        } finally {
            // Restored in finally, so that a failure here does not leave later tests recording
            // through this selector.
            ProxySelector.setDefault(direct);
        }
    }

    // Don't allow registers nothing; a push while the main screen is in front: badge, saved notification,
    // dialog.
    @Test
    public void pushInFrontShowsAndSavesIt() throws Exception {
        MainActivity main = startDeclining();
        // Don't allow stores "false" and leaves the GCM registration id empty.
        assertEquals("false", SharedPreferencesGlobalUtil.getValue(main, "allow_notify"));
        assertEquals("", GCMRegistrar.getRegistrationId(main));
        GCMRegistrar.deliverMessage(main, push("Offer", "Pay your bill today"));
        // The top-bar badge becomes visible once the push has been handled while the main screen
        // is in front.
        App.waitFor(() -> main.findViewById(R.id.menu_top_notification_badge).isShown());
        assertEquals("Pay your bill today", message(dialog()));
        NotificationsItem saved = NotificationsDao.getNotificationList().get(0);
        assertEquals("Offer", saved.getTitle());
        assertEquals("Pay your bill today", saved.getMessage());
        // Nothing is kept under alert, because the push was shown at once. In
        // pushWhileClosedShowsOnNextStart it stays there until the next start.
        assertNull(SharedPreferencesGlobalUtil.getValue(main, "alert"));
    }

    // Back twice closes the app; a push while it is closed is kept and shown on the next start.
    @Test
    public void pushWhileClosedShowsOnNextStart() throws Exception {
        MainActivity main = App.start();
        App.tap(dialog().findViewById(R.id.btn_yes));
        main.onBackPressed();
        // The first back press only shows the exit toast; the second one finishes the activity.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are driven by hand, so no screen is in front when the push
        // arrives.
        device.callActivityOnPause(main);
        device.callActivityOnStop(main);
        device.callActivityOnDestroy(main);
        GCMRegistrar.deliverMessage(main, push("Reminder", "Your card expires soon"));
        // With no screen in front, the push text is kept in preferences under alert.
        App.waitFor(() -> "Your card expires soon".equals(SharedPreferencesGlobalUtil.getValue(main, "alert")));

        // A new start must show the kept push as a dialog with its title, save it to the
        // notifications list, show the badge and clear alert.
        MainActivity again = App.start();
        Dialog alert = dialog();
        assertEquals("Your card expires soon", message(alert));
        assertEquals("Reminder", text(alert.getWindow().getDecorView(), R.id.dialog_title_txt));
        assertEquals("Your card expires soon", NotificationsDao.getNotificationList().get(0).getMessage());
        assertTrue(again.findViewById(R.id.menu_top_notification_badge).isShown());
        assertNull(SharedPreferencesGlobalUtil.getValue(again, "alert"));
    }

    /** Opens the menu and taps one of its entries. */
    static void menu(MainActivity main, int entry) throws InterruptedException {
        // Each tap sleeps 950 ms inside App.tap, so opening the menu and choosing an entry takes
        // about two seconds.
        App.tap(main.findViewById(R.id.menu_top_btn_menu));
        App.tap(main.findViewById(entry));
    }

    static String notice(MainActivity main) {
        TextView notice = main.findViewById(R.id.menu_top_txt_notify);
        // Returns null when the notice is hidden, so a test can assert that no notice is shown.
        return notice.isShown() ? notice.getText().toString() : null;
    }

    // Notifications, from the menu: newest first, a tap expands a row, a swipe shows Delete and OK deletes
    // it; none shows its message.
    @Test
    public void notificationsExpandAndDelete() throws Exception {
        MainActivity main = startDeclining();
        menu(main, R.id.menu_slide_btn_notifications);
        // With no notifications saved, the entry shows a message instead of the list, and OK
        // closes that message.
        assertEquals(main.getString(R.string.no_notifications), message(dialog()));
        App.tap(dialog().findViewById(R.id.btn_yes));
        for (String text : new String[] {"First message", "Second message"}) {
            GCMRegistrar.deliverMessage(main, push("Title", text));
            // Each push must be shown and dismissed before the next one is sent, so the wait
            // checks the message of the dialog on top.
            App.waitFor(() -> dialog() != null && text.equals(message(dialog())));
            App.tap(dialog().findViewById(R.id.btn_yes));
        }
        menu(main, R.id.menu_slide_btn_notifications);
        SwipeMenuListView list = main.findViewById(R.id.notifications_listview);
        App.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Notifications", text(main, R.id.menu_top_txt_title));
        TextView newest = list.getChildAt(0).findViewById(R.id.notification_item_txt_desc);
        // Newest first: the second push is row 0.
        assertEquals("Second message", newest.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A tapped row expands by raising its description's max lines to 100.
        assertEquals(100, newest.getMaxLines());

        View row = list.getChildAt(0);
        // Uses the vertical middle of row 0 in list coordinates, so all three touch events land on
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // A swipe from 5 px inside the right edge to 5 px from the left, sent as down, move and up
        // with rising times, opens the row's swipe menu.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, y, 0));
        // The Delete text sits inside the clickable menu item, so the tap goes to its parent.
        App.tap((View) App.text(list, "Delete").getParent());
        assertEquals(main.getString(R.string.notification_delete_confirm), message(dialog()));
        App.tap(dialog().findViewById(R.id.btn_yes));
        // Deletion happens only after OK. The list then drops to one row, and the stored list
        // keeps just the older push.
        App.waitFor(() -> list.getCount() == 1);
        ArrayList<NotificationsItem> left = NotificationsDao.getNotificationList();
        assertEquals(1, left.size());
        assertEquals("First message", left.get(0).getMessage());
    }

    // Settings, from the menu: email and phone are saved and shown again.
    @Test
    public void settingsSavesContactDetails() throws Exception {
        MainActivity main = startDeclining();
        menu(main, R.id.menu_slide_btn_settings);
        // 98765432 is accepted here, while 12345678 in the next test is rejected.
        App.type(main.findViewById(R.id.settings_phone_layout_val), "98765432");
        App.type(main.findViewById(R.id.settings_email_layout_val), "sara@example.online");
        App.tap(main.findViewById(R.id.settings_save_value_btn));
        // Success is reported in the top notice, not in a dialog.
        assertEquals("Your details updated successfully", notice(main));
        // The phone is read back from what MainActivity stored. Then the reopened settings screen
        // must show both values again.
        assertEquals("98765432", main.loadPhoneFromPre());
        menu(main, R.id.menu_slide_btn_settings);
        assertEquals("sara@example.online", text(main, R.id.settings_email_layout_val));
        assertEquals("98765432", text(main, R.id.settings_phone_layout_val));
    }

    // Settings checks: an invalid mobile, then an invalid email, shows its message and saves nothing.
    @Test
    public void settingsRejectsInvalidMobileAndEmail() throws Exception {
        MainActivity main = startDeclining();
        // Each case is phone, email and expected notice. The first pairs a bad mobile with a
        // well-formed email; the second pairs the phone accepted in the previous test with a bad
        // email. So each case fails on one field only.
        String[][] cases = {{"12345678", "sara@example.com", main.getString(R.string.invalidmobile)},
                {"98765432", "sara@mail", main.getString(R.string.invalidemail)}};
        for (String[] c : cases) {
            menu(main, R.id.menu_slide_btn_settings);
            App.type(main.findViewById(R.id.settings_phone_layout_val), c[0]);
            App.type(main.findViewById(R.id.settings_email_layout_val), c[1]);
            App.tap(main.findViewById(R.id.settings_save_value_btn));
            assertEquals(c[2], notice(main));
            assertTrue(main.getCurrentFragment() instanceof SettingsFragment); // stays open for the correction
        }
        // Neither failed save stored anything: both values read back as empty text, not null.
        assertEquals("", main.loadPhoneFromPre());
        assertEquals("", main.loadEmailFromPre());
    }

    // Settings shown while the system rebuilds the screen (a rotation, say): the app opens again on the
    // Quick Pay home.
    @Test
    public void settingsRebuiltByTheSystem() throws Exception {
        MainActivity main = startDeclining();
        menu(main, R.id.menu_slide_btn_settings);
        // recreate destroys this activity and builds a new instance, as the system does on a
        // configuration change.
        main.recreate();
        // Runs the main looper once so the new instance gets created.
        App.waitFor(() -> true);
        // main still refers to the old instance, so the rebuilt one is looked up among the resumed
        // activities.
        MainActivity again = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(activity -> activity instanceof MainActivity).findFirst().get();
        // The rebuilt screen must end up on the Quick Pay fragment, resumed, rather than on
        // Settings.
        App.waitFor(() -> again.getCurrentFragment() instanceof QuickPayFragment && again.getCurrentFragment().isResumed());
    }

    // About and Contact open their pages from the app's assets.
    @Test
    public void aboutAndContactOpenTheirPages() throws Exception {
        MainActivity main = startDeclining();
        String[][] pages = {{"aboutus.html", "About Us"}, {"contactus.html", "Contact Us"}};
        // Parallel arrays: entries[i] opens pages[i], which gives the asset file name and the
        // expected top title.
        int[] entries = {R.id.menu_slide_btn_about, R.id.menu_slide_btn_contact};
        for (int i = 0; i < 2; i++) {
            menu(main, entries[i]);
            WebView page = main.findViewById(R.id.aboutus_webview);
            assertEquals("file:///android_asset/" + pages[i][0], shadowOf(page).getLastLoadedUrl());
            assertEquals(pages[i][1], text(main, R.id.menu_top_txt_title));
            try (InputStream asset = main.getAssets().open(pages[i][0])) {
                String html = new String(asset.readAllBytes(), StandardCharsets.UTF_8);
                // The asset's heading is the title with a lower-case u: "About Us" gives
                // "<h1>About us".
                assertTrue(html.contains("<h1>" + pages[i][1].replace("U", "u")));
            }
            // Back returns to the main screen, so the next entry can be opened from the menu.
            App.tap(main.findViewById(R.id.menu_top_btn_back));
        }
    }

    /** Follows the activities started from this one (Splash, then the main screen). */
    static MainActivity follow(Activity from) {
        // Unlike App.launch, this starts from an activity that is already running. Each activity
        // it started is built and set up in turn, and the last one is returned.
        Activity activity = from;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(App.classOf(next), next).setup().get();
        }
        // Throws ClassCastException if the chain ends on anything other than the main screen.
        return (MainActivity) activity;
    }

    // The language entry re-creates the screens in Arabic (right to left, Arabic catalogue and labels), then
    // in English.
    @Test
    public void languageSwitchesToArabicAndBack() throws Exception {
        MainActivity main = startDeclining();
        // Each row holds a catalogue text to wait for, the language entry's label (the other
        // language's name), the top title, a Promotions label and the See all text. The Arabic row
        // comes first, then the English one.
        String[][] langs = {{"الاتصالات", "English", "الدفع السريع", "العروض", "عرض الكل"},
                {"Telecom", "عربي", "Quick Pay", "Promotions", "See all"}};
        for (String[] lang : langs) {
            menu(main, R.id.menu_slide_btn_lang);
            // The language entry starts a new main screen, and follow builds it.
            MainActivity next = follow(main);
            // A catalogue text in the new language shows that the rebuilt screen has loaded.
            App.waitFor(() -> App.text(next.getWindow().getDecorView(), lang[0]) != null);
            // Arabic is laid out right to left and English left to right.
            int direction = lang == langs[0] ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            assertEquals(direction, next.findViewById(R.id.main_drawer_layout).getLayoutDirection());
            assertEquals(lang[1], text(next, R.id.menu_slide_btn_lang));
            assertEquals(lang[2], text(next, R.id.menu_top_txt_title));
            assertTrue(lang[3], App.text(next.findViewById(R.id.main_drawer_layout), lang[3]) != null);
            assertEquals(lang[4], text(next, R.id.quickpay_main_group_seeall));
            // The next round opens the menu on the rebuilt screen.
            main = next;
        }
    }

    // After the network goes away and comes back, "Back online" shows and the Quick Pay home reloads.
    @Test
    public void backOnlineReloadsQuickPay() throws Exception {
        MainActivity main = App.start();
        EnetApplication app = (EnetApplication) main.getApplication();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Keeps the current network so it can be put back after going offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network plus the connectivity broadcast tells the app it is offline, and no
        // notice is shown for that.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.waitFor(() -> true);
        assertNull(notice(main));
        // Keeps a reference to the list as it was before going back online.
        ArrayList<PromotionItem> before = app.getListPromotion();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // != compares references: only a new list object counts as reloaded, so a list changed in
        // place would not end the wait.
        App.waitFor(() -> app.getListPromotion() != before);
        assertEquals("Back online", notice(main));
    }

    /** Taps the list row or button showing this text, as a finger does. */
    static void press(MainActivity main, String text) throws InterruptedException {
        // Throws NullPointerException if no shown view has this text.
        View view = App.text(main.getWindow().getDecorView(), text);
        // Climbs from the text up to a list row (its parent is an AdapterView) or up to a view
        // with a click listener, whichever comes first.
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // performItemClick does not go through App.tap, so the 950 ms wait is repeated here.
            Thread.sleep(950);
            list.performItemClick(view, list.getPositionForView(view), 0);
            App.waitFor(() -> true);
        } else {
            App.tap(view);
        }
    }

    static EditText field(View root, String hint) {
        // Depth-first search for the first shown EditText whose hint equals hint. String.valueOf
        // turns a missing hint into the text "null".
        if (root instanceof EditText && root.isShown() && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a Gulf Mobile service in the Quick Pay tab and fills in the account. */
    static void openBill(MainActivity main, String service, String label, String account) throws Exception {
        View screen = main.getWindow().getDecorView();
        // Starts from the Quick Pay tab, whichever tab is current.
        App.tap(main.findViewById(R.id.main_barbottom_btn_quick_pay));
        // Waits for each list to be shown before pressing an entry in it.
        App.waitFor(() -> App.text(screen, "Gulf Mobile") != null);
        press(main, "Gulf Mobile");
        App.waitFor(() -> App.text(screen, service) != null);
        press(main, service);
        // The account field is found by its label hint, which differs per service: "Mobile No" in
        // one case, "Account No" in another.
        App.type(field(screen, label), account);
        EditText phone = main.findViewById(R.id.quickpay_normalpay_txt_mobile);
        // The phone field is filled only when the service shows it.
        if (phone.isShown()) {
            App.type(phone, "98765432");
        }
        App.type(field(screen, "Email"), "payer@example.com");
    }

    /** Pays the amount due shown on the bill screen by KNET, up to the payment page. */
    static void payDue(MainActivity main, String due) throws Exception {
        // Waits until the bill's due amount appears, with three decimals as in "12.500".
        App.waitFor(() -> due.equals(text(main, R.id.quickpay_normalpay_txt_amount)));
        App.tap(main.findViewById(R.id.quickpay_normalpay_btn_pay));
        // findViewById returns null until the confirm screen is shown.
        App.waitFor(() -> main.findViewById(R.id.quickpay_confirm_pay_btn_knet) != null);
        App.tap(main.findViewById(R.id.quickpay_confirm_pay_btn_knet));
        App.tap(main.findViewById(R.id.quickpay_confirm_btn_proceed));
        // Stops once the payment page's web view exists, before any payment is made.
        App.waitFor(() -> main.findViewById(R.id.pay_webview) != null);
    }

    /**
     * rows are name and account pairs in screen order: pair i/2 is checked against child i/2 of
     * the list, so there are half as many rows as strings.
     */
    static void assertMyList(MainActivity main, String... rows) throws Exception {
        App.tap(main.findViewById(R.id.main_barbottom_btn_my_list));
        ListView list = main.findViewById(R.id.mylist_listview);
        App.waitFor(() -> list.getChildCount() == rows.length / 2);
        for (int i = 0; i < rows.length; i += 2) {
            assertEquals(rows[i], text(list.getChildAt(i / 2), R.id.mylist_item_txt_name));
            assertEquals(rows[i + 1], text(list.getChildAt(i / 2), R.id.mylist_item_txt_acc));
        }
    }

    // Payments made in Quick Pay are listed newest first; a row reopens its payment with the saved values,
    // and paying it again moves it to the top (one row per service and account).
    @Test
    public void myListListsPaymentsAndRepeatsOne() throws Exception {
        MainActivity main = startDeclining();
        App.tap(main.findViewById(R.id.main_barbottom_btn_my_list));
        // With no payments made, My List shows a message instead of rows.
        assertEquals(main.getString(R.string.no_mylist), message(dialog()));
        App.tap(dialog().findViewById(R.id.btn_yes));
        openBill(main, "Postpaid bill", "Mobile No", "55512345");
        payDue(main, "12.500");
        openBill(main, "Home internet", "Account No", "7730021");
        payDue(main, "18.750");
        // Newest first: the second payment is on top.
        assertMyList(main, "Home internet", "7730021", "Postpaid bill", "55512345");

        // Pressing the account text reopens that payment in Quick Pay with its saved values.
        press(main, "55512345");
        App.waitFor(() -> main.getCurrentFragment() instanceof QuickPayNormalpaidFragment);
        // The reopened payment counts as the Quick Pay tab.
        assertEquals(MainActivity.INDEX_QUICKPAY, MainActivity.INDEX_CURRENT);
        assertEquals("55512345", field(main.getWindow().getDecorView(), "Mobile No").getText().toString());
        payDue(main, "12.500");
        // Paying again moves the row to the top and still leaves two rows, not three.
        assertMyList(main, "Postpaid bill", "55512345", "Home internet", "7730021");
    }

    // The server's promotions fill the banner and the tab; sid= opens the service, http goes to the browser;
    // none shows its message.
    @Test
    public void promotionsShowAndOpenTheirLinks() throws Exception {
        MainActivity main = startDeclining();
        ViewPager banner = main.findViewById(R.id.quickpay_main_viewpager);
        App.waitFor(() -> banner.isShown() && banner.getAdapter() != null);
        // Two promotions fill two banner pages.
        assertEquals(2, banner.getAdapter().getCount());
        App.tap(main.findViewById(R.id.main_barbottom_btn_promotions));
        ListView list = main.findViewById(R.id.promotions_listview);
        App.waitFor(() -> list.getChildCount() == 2);
        // A promotion with a sid= link opens the service screen, while the Promotions tab stays
        // current.
        press(main, "Pay your Gulf Mobile bill in seconds");
        App.waitFor(() -> main.getCurrentFragment() instanceof QuickPayNormalpaidFragment);
        assertEquals(MainActivity.INDEX_PROMOTIONS, MainActivity.INDEX_CURRENT);
        // Back returns to the promotions list.
        App.tap(main.findViewById(R.id.menu_top_btn_back));
        App.waitFor(() -> list.isShown());
        press(main, "Top up phones in 100 countries");
        // An http link leaves the app: the next started activity is a VIEW intent with the link as
        // its data.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://portal.example/promotions/world.aspx", browser.getDataString());

        // the server's promotions are gone: a tap on the tab refreshes it and tells so
        ((EnetApplication) main.getApplication()).setListPromotion(new ArrayList<>());
        App.tap(main.findViewById(R.id.main_barbottom_btn_promotions));
        // With the list emptied, a tap on the tab shows the no-promotions message and leaves the
        // list with no items.
        assertEquals(main.getString(R.string.no_promotions), message(dialog()));
        assertEquals(0, list.getCount());
    }
}
