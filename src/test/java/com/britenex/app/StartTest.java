/*
 * Drives MainActivity's navigation through App.start and App.tap and checks the outcome by the
 * current fragment, the top-bar title text and the back button's visibility. Bottom tabs switch
 * between root screens, slide-menu entries push screens that the top-bar back pops, and the device
 * back on a root asks once before finishing. The helpers at the end wrap the taps and read the
 * title.
 */
package com.britenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.activity.SplashActivity;
import com.britenex.app.fragment.MyListFragment;
import com.britenex.app.fragment.NotificationsFragment;
import com.britenex.app.fragment.PromotionsFragment;
import com.britenex.app.fragment.SettingsFragment;
import com.britenex.app.fragment.WebViewFragment;
import com.britenex.app.fragment.onepay.OnePayFragment;
import com.britenex.app.fragment.quickpay.QuickPayFragment;
import com.britenex.app.fragment.wallet.WalletRegisterFragment;
import com.dealer.britenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app starts, its tabs, top bar, back and sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnQuickPayWithTheCatalogue() throws Exception {
        MainActivity main = App.start();
        View screen = main.findViewById(R.id.main_quick_pay_fragment);
        // The Quick Pay screen holds the server's catalogue once these two names appear in it.
        assertNotNull(App.text(screen, "Telecom"));
        assertNotNull(App.text(screen, "Gulf Mobile"));
        assertEquals("Quick Pay", title(main));
        assertTrue(main.getCurrentFragment() instanceof QuickPayFragment);
    }

    @Test
    public void eachTabOpensItsRootWithItsTitle() throws Exception {
        MainActivity main = App.start();
        tab(main, R.id.main_barbottom_btn_one_pay);
        assertTrue(main.getCurrentFragment() instanceof OnePayFragment);
        // Switching tabs shows the new tab's container and hides the previous one, while both stay
        // findable in the layout.
        assertTrue(main.findViewById(R.id.main_one_pay_fragment).isShown());
        assertFalse(main.findViewById(R.id.main_quick_pay_fragment).isShown());
        tab(main, R.id.main_barbottom_btn_wallet);
        // The wallet tab's fragment is polled for with App.waitFor rather than asserted straight
        // after the tap.
        App.waitFor(() -> main.getCurrentFragment() instanceof WalletRegisterFragment);
        tab(main, R.id.main_barbottom_btn_my_list);
        assertTrue(main.getCurrentFragment() instanceof MyListFragment);
        assertEquals(main.getString(R.string.tab_barbottom_mylist), title(main));
        tab(main, R.id.main_barbottom_btn_promotions);
        assertTrue(main.getCurrentFragment() instanceof PromotionsFragment);
        assertEquals(main.getString(R.string.tab_barbottom_promotions), title(main));
        tab(main, R.id.main_barbottom_btn_quick_pay);
        assertTrue(main.getCurrentFragment() instanceof QuickPayFragment);
        assertEquals("Quick Pay", title(main));
    }

    @Test
    public void reTapOfTheCurrentTabReturnsToItsRoot() throws Exception {
        MainActivity main = App.start();
        // Settings is pushed on top of the Quick Pay tab from the menu. Tapping Quick Pay again
        // must bring back its root, where the top-bar back is hidden.
        menu(main, R.id.menu_slide_btn_settings);
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        tab(main, R.id.main_barbottom_btn_quick_pay);
        App.waitFor(() -> main.getCurrentFragment() instanceof QuickPayFragment);
        assertFalse(main.findViewById(R.id.menu_top_btn_back).isShown());
    }

    @Test
    public void topBarBackPopsTheTabsStack() throws Exception {
        MainActivity main = App.start();
        // On a root the top-bar back is hidden. It appears once a menu entry is pushed, and hides
        // again after the pop back to Quick Pay.
        assertFalse(main.findViewById(R.id.menu_top_btn_back).isShown());
        menu(main, R.id.menu_slide_btn_about);
        assertTrue(main.getCurrentFragment() instanceof WebViewFragment);
        assertEquals(main.getString(R.string.about), title(main));
        assertTrue(main.findViewById(R.id.menu_top_btn_back).isShown());
        App.tap(main.findViewById(R.id.menu_top_btn_back));
        assertTrue(main.getCurrentFragment() instanceof QuickPayFragment);
        assertFalse(main.findViewById(R.id.menu_top_btn_back).isShown());
        // The top-bar back pops within the tab and, unlike the device back, does not finish the
        // activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnARootAsksOnceThenCloses() throws Exception {
        MainActivity main = App.start();
        // The first back on a root only shows the toast. The second back finishes the activity.
        main.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void slidingMenuOpensEachEntry() throws Exception {
        MainActivity main = App.start();
        // The top-bar menu button opens the sliding drawer, and the entry is then tapped inside
        // it.
        App.tap(main.findViewById(R.id.menu_top_btn_menu));
        assertTrue(((SlidingDrawer) main.findViewById(R.id.main_layout_slidermenu)).isOpened());
        App.tap(main.findViewById(R.id.menu_slide_btn_notifications));
        assertTrue(main.getCurrentFragment() instanceof NotificationsFragment);
        assertEquals(main.getString(R.string.notifications), title(main));
        menu(main, R.id.menu_slide_btn_settings);
        assertTrue(main.getCurrentFragment() instanceof SettingsFragment);
        menu(main, R.id.menu_slide_btn_contact);
        assertEquals(main.getString(R.string.contact), title(main));
        menu(main, R.id.menu_slide_btn_lang);
        // The language entry restarts the app through SplashActivity, and the stored language
        // preference reads 1 afterwards.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, main.loadLangFromPre());
    }

    static String title(MainActivity main) {
        // Text of the top-bar title view, which the tests compare with each screen's expected
        // title.
        return ((TextView) main.findViewById(R.id.menu_top_txt_title)).getText().toString();
    }

    static void tab(MainActivity main, int id) throws InterruptedException {
        // A plain tap on a bottom-bar button by id. The caller does any waiting or checking.
        App.tap(main.findViewById(id));
    }

    static void menu(MainActivity main, int id) throws InterruptedException {
        // The drawer is opened with the top-bar menu button first, so the entry is tapped inside
        // an open drawer.
        App.tap(main.findViewById(R.id.menu_top_btn_menu));
        App.tap(main.findViewById(id));
    }
}
