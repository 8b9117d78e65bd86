/*
 * Hosts a five-tab main screen where each bottom-bar tab keeps its own stack of BaseFragment and
 * its own container, with the static INDEX_CURRENT choosing which stack and container every
 * navigation call acts on. setSelectTab marks the button, shows the container, creates the tab's
 * root fragment the first time and installs a back listener for that tab, while nextFragment,
 * nextFragmentClear, nextFragmentClearAll and backFirstFragment edit the current stack and commit
 * a replace of its top. Each transition is dropped if it comes within 900 ms of the last one,
 * through the shared timeChangeFragment. Alongside navigation, the activity stores pending and
 * pushed notifications through NotificationsDao, shows them in dialogs, asks once for notification
 * permission before GCM registration, and passes network changes to a refresh listener.
 */
package com.britenex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.dealer.britenex.R;
import com.britenex.app.action.MenuSlideLeft;
import com.britenex.app.action.MenuTopActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.fragment.MyListFragment;
import com.britenex.app.fragment.PromotionsFragment;
import com.britenex.app.fragment.onepay.OnePayFragment;
import com.britenex.app.fragment.quickpay.QuickPayFragment;
import com.britenex.app.fragment.wallet.MyBalanceFragment;
import com.britenex.app.fragment.wallet.WalletFragment;
import com.britenex.app.global.BaseBackPressedListener;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.NotificationManager;
import com.britenex.app.global.OnBackPressedListener;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.NotificationsItem;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadelia.multipay.NotificationsDao;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

/**
 * When the static isRunning is false at creation, onCreate builds no layout at all, and onResume
 * then starts SplashActivity in a cleared task and finishes this instance.
 */
public class MainActivity extends BaseActivity {

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Shared by every instance: it gates setup in onCreate and onResume, and it goes back to false
     * in onPause when the activity is finishing.
     */
    public static boolean isRunning = false;
    private View bottom_nav;

    private View layoutContainer;
    /**
     * Static current tab, starting at Quick Pay; every method that picks a stack or container
     * switches on it, so it must be updated before a tab's fragments are pushed or replaced.
     */
    public static int INDEX_CURRENT = 1;
    /**
     * Tab indices run from 1 to 5; any other value falls into the default branches, which leave
     * the stack and container null.
     */
    public static final int INDEX_QUICKPAY = 1;
    public static final int INDEX_ONEPAY = 2;
    public static final int INDEX_WALLET = 3;
    public static final int INDEX_MYLIST = 4;
    public static final int INDEX_PROMOTIONS = 5;
    /**
     * Kept static so the touch listeners built in setupUi can reach it as MainActivity.slideView;
     * setupLayout assigns it.
     */
    private static SlidingDrawer slideView;
    public boolean isSLiderClosedInActivity;
    private View btnQuickPay, btnOnePay, btnWallet, btnMyList, btnPromotions;
    private View layoutQuickPay, layoutOnePay, layoutWallet, layoutMyList, layoutPromotions;

    private Drawable drawableError, drawableSuccess;
    /**
     * Per-tab history: element 0 is the tab's root fragment and the top is what its container
     * shows; transactions use disallowAddToBackStack, so these stacks, not the FragmentManager,
     * drive back navigation.
     */
    private Stack<BaseFragment> stackFragmentQuickPay;
    private Stack<BaseFragment> stackFragmentOnePay;
    private Stack<BaseFragment> stackFragmentWallet;
    private Stack<BaseFragment> stackFragmentMyList;
    private Stack<BaseFragment> stackFragmentPromotions;

    /**
     * Created lazily on the first selection of each tab; once non-null, setFragmentSelectTab no
     * longer creates or attaches a root for that tab.
     */
    private BaseFragment fragmentQuickPay;
    private BaseFragment fragmentOnePay;
    private BaseFragment fragmentWallet;
    private BaseFragment fragmentMyList;
    private BaseFragment fragmentPromotions;

    /**
     * Replaced on every setCurrentFragment call with a listener bound to the current tab's stack
     * and container.
     */
    private OnBackPressedListener onBackPressedListener;

    private RelativeLayout drawerLayout;
    /**
     * When false, tab clicks and back presses return at once without doing anything.
     */
    private boolean isEnableBackFragment;
    /**
     * Time of the first back press at a tab root, used for the press-again-to-exit check.
     */
    private long timeClickBack = 0;
    /**
     * Time of the last accepted fragment change; a change requested within 900 ms of it is
     * ignored.
     */
    private long timeChangeFragment = 0;
    private MenuTopActivity menuTop;
    private MenuSlideLeft menuSlideLeft;
    /**
     * Set by networkUnavailable and cleared in onCreate and onPause; networkAvailable reads it to
     * decide whether to report coming back online.
     */
    private boolean isInternetDisconnected;
    private FragmentRefreshListener fragmentRefreshListener;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Company map, empty after onCreate and swapped out wholesale by updateHashmap.
     */
    private HashMap<String, ArrayList<ESCompany>> mapGroup;


    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInternetDisconnected = false;
        // Setup runs only while isRunning is already true; otherwise the content view is never set
        // and onResume redirects.
        if (isRunning) {
            mapGroup = new HashMap<>();
            setContentView(R.layout.aaa_main_layout);
            isEnableBackFragment = true;
            Window window = activity.getWindow();
            // Dropping the translucent flag and adding the system-bar-background flag lets
            // setStatusBarColor take effect on API 21 and above.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.background_red_nav_chg));
            }
            // Runs before saveAlertValues below, which inserts items through NotificationsDao.
            SQLiteDatabaseAdapter.setContext(this);
            setupLayout();

            // Records whether the system currently allows this app's notifications, stored as the
            // string "true" or "false".
            SharedPreferencesGlobalUtil.setValue(activity, "ALLOW_NOTIFY_DEVICE_BY_USER", String.valueOf(NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()));
            // Read before saveAlertValues and before the key is cleared below, so the pending alert
            // reaches the dialog.
            String alert_title = SharedPreferencesGlobalUtil.getValue(this, "alertTitle");
            String alert_message = SharedPreferencesGlobalUtil.getValue(this, "alert");
            // Moves any offline notifications into local storage before the dialog logic below
            // runs.
            saveAlertValues();
            // A pending alert message is shown once in a dialog whose buttons do nothing further.
            if (!TextUtils.isEmpty(alert_message)) {
                SharedPreferencesGlobalUtil.setValue(activity, "ALLOW_NOTIFY_DEVICE_BY_USER", String.valueOf(NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()));
                DialogHDV.showNotify(activity,
                        alert_message,
                        alert_title,
                        new DialogHDV.DialogHDVCallback() {
                            @Override
                            public void cancelDialog() {
                            }

                            @Override
                            public void okDialog() {
                            }
                        });


            } else {

                // When the stored permission string is found to differ from the current one, the
                // current value is written to allow_notify, which makes showDialogNotify skip its
                // prompt since it asks only while allow_notify is null.
                if (SharedPreferencesGlobalUtil.getValue(activity, "ALLOW_NOTIFY_DEVICE_BY_USER") != String.valueOf(NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()))
                    SharedPreferencesGlobalUtil.setValue(activity, "allow_notify", String.valueOf(NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()));

            }
            // Clears the alert key so the same pending message is not shown again on the next
            // start.
            SharedPreferencesGlobalUtil.setValue(activity, "alert", null);
            showDialogNotify();
            // Opens the Quick Pay tab; the stack is still empty here, so clickQuickPay goes
            // straight to setSelectTab, which creates and attaches the Quick Pay root.
            clickQuickPay(null);
        }
    }

    /**
     * Each offline item keeps its own date and time, because they are passed as non-null to
     * saveNotification; the offline list is then cleared so the next start does not store them
     * twice, and an empty list still reaches the clear.
     */
    private void saveAlertValues() {
        ArrayList<NotificationsItem> arrayList = NotificationManager.getOfflineNotification(this.getApplicationContext());
        for (int i = 0; i < arrayList.size(); i++) {
            saveNotification(arrayList.get(i).getTitle(), arrayList.get(i).getMessage(), arrayList.get(i).getDate(), arrayList.get(i).getTime());
        }
        NotificationManager.clearOfflineNotification(this.getApplicationContext());
    }


    private void saveObjectIdToServer(String mParsapplicationId) {
        ConnectionServiceUtils.sentGCMObjectIdToServer(getApplicationContext(), mParsapplicationId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so FCM broadcasts sent under this action
        // only reach the activity while it is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("enetFirebaseMessageReceived"));
        if (isRunning) {
            isRunning = true;
            // Removes this app's notifications from the status bar once the user is inside the
            // app.
            android.app.NotificationManager notifMgr = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notifMgr.cancelAll();
        } else {
            Intent i = new Intent(this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity of the task before
            // SplashActivity starts.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            isRunning = false;
        }

    }

    /**
     * On each pushed message the top menu shows its indicator, the message is stored with the
     * current date and time, a dialog shows it, and the current tab is returned to its root.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            /*
              show notification indicator
             */
            menuTop.setNotificationVisibility(View.VISIBLE);
            String title = intent.getStringExtra("enetFCMMessageTitle");
            String message = intent.getStringExtra("enetFCMMessage");

            /*
            Save notification locally
            */
            saveNotification(title, message, null, null);

            showAlertDialog(message, title);
            // Subject to the 900 ms guard in backFirstFragment, and does nothing when the current
            // stack holds only its root.
            backFirstFragment();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        isInternetDisconnected = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (isRunning) {
            // Only a finishing pause resets the state: a MainActivity created afterwards, before
            // isRunning is set true again, skips setup and is redirected, and allow_notify set to
            // "true" keeps the permission prompt from appearing again.
            if (isFinishing()) {
                isRunning = false;
                SharedPreferencesGlobalUtil.setValue(this, "alert", null);
                SharedPreferencesGlobalUtil.setValue(activity, "allow_notify", String.valueOf(true));
            }
        }
    }

    /**
     * Setup layout (call once in onCreate)
     */
    private void setupLayout() {
        this.layoutContainer = findViewById(R.id.main_layout_container);
        // Assigns the static slider through the instance.
        this.slideView = (SlidingDrawer) findViewById(R.id.main_layout_slidermenu);
        this.isSLiderClosedInActivity = true;
        this.btnQuickPay = findViewById(R.id.main_barbottom_btn_quick_pay);
        this.btnOnePay = findViewById(R.id.main_barbottom_btn_one_pay);
        this.btnWallet = findViewById(R.id.main_barbottom_btn_wallet);
        this.btnMyList = findViewById(R.id.main_barbottom_btn_my_list);
        this.btnPromotions = findViewById(R.id.main_barbottom_btn_promotions);

        this.layoutQuickPay = findViewById(R.id.main_quick_pay_fragment);
        this.layoutOnePay = findViewById(R.id.main_one_pay_fragment);
        this.layoutWallet = findViewById(R.id.main_wallet_fragment);
        this.layoutMyList = findViewById(R.id.main_my_list_fragment);
        this.layoutPromotions = findViewById(R.id.main_promotions_fragment);

        this.stackFragmentQuickPay = new Stack<BaseFragment>();
        this.stackFragmentOnePay = new Stack<BaseFragment>();
        this.stackFragmentWallet = new Stack<BaseFragment>();
        this.stackFragmentMyList = new Stack<BaseFragment>();
        this.stackFragmentPromotions = new Stack<>();

        this.menuTop = new MenuTopActivity(this);
        this.menuSlideLeft = new MenuSlideLeft(this);

        bottom_nav = findViewById(R.id.bottom);

        // Walks the whole drawer layout tree once, so only views present at this moment get the
        // slider-closing touch listener.
        setupUi(findViewById(R.id.main_drawer_layout));

        // Bounds are set to the intrinsic size because setCompoundDrawables draws nothing for a
        // drawable without bounds.
        this.drawableError = getResources().getDrawable(R.drawable.phonenotok);
        this.drawableSuccess = getResources().getDrawable(R.drawable.phoneok);
        this.drawableError.setBounds(0, 0, this.drawableError.getIntrinsicWidth(), this.drawableError
                .getIntrinsicHeight());
        this.drawableSuccess.setBounds(0, 0, this.drawableSuccess.getIntrinsicWidth(), this.drawableSuccess
                .getIntrinsicHeight());

        final View activityRootView = findViewById(R.id.main_drawer_layout);
        try {
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Hide the bottom bar while the soft keyboard is shown
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // Example: at density 3.0, 200 dp is 600 px; a root of 2000 px and a layout of
                    // 1200 px give 800, which exceeds 600, so the bar is hidden.
                    if (heightDiff > dpToPx(activity.getApplicationContext(), 200)) {
                        bottom_nav.setVisibility(View.GONE);
                    } else {
                        bottom_nav.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * For DIP, applyDimension multiplies by the display density, so 200 dp at density 2.0 returns
     * 400.0 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * @return the drawableError
     */
    public Drawable getDrawableError() {
        return this.drawableError;
    }

    /**
     * @return the drawableSuccess
     */
    public Drawable getDrawableSuccess() {
        return this.drawableSuccess;
    }

    /**
     * Recursively gives every view except EditText, ViewGroups included, a touch listener that
     * closes an open top slider after 500 ms; setOnTouchListener replaces any earlier listener on
     * each view.
     */
    private void setupUi(View view) {

        // Set up touch listener for non-text box views to close the top slider.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener acts only when the slider is open and returns false, so the
                    // touch still goes on to the view's own handling.
                    if (MainActivity.slideView.isOpened()) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // menuTop's open flag is reset before closing so it agrees with
                                // the drawer's state.
                                MainActivity.this.menuTop.isSliderOpen = false;
                                MainActivity.this.closeMenuTop();
                            }
                        }, 500);

                    }
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUi(innerView);
            }
        }
    }

    public void openMenuTop() {
        MainActivity.slideView.open();
    }

    public void closeMenuTop() {
        MainActivity.slideView.close();
    }

    /**
     * Flips the shared slider between its open and closed states.
     */
    public void toggleSlider() {
        if (MainActivity.slideView.isOpened()) {
            MainActivity.slideView.close();
        } else {
            MainActivity.slideView.open();
        }
    }

    /**
     * Errors, such as main_layout_bottom not being found, are printed and the bar is left as it
     * was.
     */
    public void showBarBottom(boolean isShow) {
        try {
            View bar = findViewById(R.id.main_layout_bottom);
            if (isShow) {
                bar.setVisibility(View.VISIBLE);
            } else {
                bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view argument is unused; the method also runs from code with null.
     */
    public void clickQuickPay(View view) {
        if (!this.isEnableBackFragment) {
            return;
        }
        try {
            if (stackFragmentQuickPay != null && stackFragmentQuickPay.size() > 0) {
                BaseFragment frg = stackFragmentQuickPay.peek();
                // When the Quick Pay fragment is on top, INDEX_CURRENT is set to Quick Pay before
                // its promotion pager thread restarts.
                if (frg != null && frg instanceof QuickPayFragment) {
                    INDEX_CURRENT = INDEX_QUICKPAY;
                    ((QuickPayFragment) frg).startThreadUpdateViewPagerPromotion();
                }
                // A repeat tap on the tab already showing, with a stack deeper than its root,
                // returns to the root through backFirstFragment.
                if (INDEX_CURRENT == INDEX_QUICKPAY && stackFragmentQuickPay.size() > 1) {
                    backFirstFragment();
                }
            }
        } catch (Exception e) {
        }

        this.setSelectTab(INDEX_QUICKPAY);
    }

    /**
     * Pops the Quick Pay stack down to its root whatever tab is current, then selects Quick Pay;
     * for example a stack of 4 loops 3 times and pops 3.
     */
    public void clickQuickPayFromMyList(View view) {
        if (!this.isEnableBackFragment) {
            return;
        }
        try {
            if (stackFragmentQuickPay != null && stackFragmentQuickPay.size() > 0) {
                int size = stackFragmentQuickPay.size();
                for (int i = 0; i < size - 1; i++) {
                    // Guards each pop so the root is never removed even if the stack shrinks
                    // during the loop.
                    if (stackFragmentQuickPay.size() > 1) {
                        stackFragmentQuickPay.pop();
                    }
                }


            }
        } catch (Exception e) {
        }

        this.setSelectTab(INDEX_QUICKPAY);
    }

    public void clickOnePay(View view) {
        if (!this.isEnableBackFragment) {
            return;
        }
        try {
            if (stackFragmentOnePay != null && stackFragmentOnePay.size() > 0) {
                BaseFragment frg = stackFragmentOnePay.peek();
                if (frg != null && frg instanceof OnePayFragment) {

                }
            }
        } catch (Exception e) {
        }

        this.setSelectTab(INDEX_ONEPAY);
    }

    public void clickWallet(View view) {
        if (!this.isEnableBackFragment) {
            return;
        }
        try {
            if (stackFragmentWallet != null && stackFragmentWallet.size() > 0) {
                BaseFragment frg = stackFragmentWallet.peek();
                // Before switching, a wallet tab showing MyBalanceFragment on top reloads its
                // balance; this tab is not returned to its root.
                if (null != frg && frg instanceof MyBalanceFragment) {
                    ((MyBalanceFragment) frg).refreshBalance();
                }
            }
        } catch (Exception e) {
        }

        this.setSelectTab(INDEX_WALLET);


    }

    public void clickMyList(View view) {

        if (!this.isEnableBackFragment) {
            return;
        }
        try {
            if (stackFragmentMyList != null && stackFragmentMyList.size() > 0) {
                BaseFragment frg = stackFragmentMyList.peek();
                // The list is refreshed when MyListFragment is on top, and a repeat tap on the
                // current tab with more than its root returns to the root.
                if (null != frg && frg instanceof MyListFragment) {
                    ((MyListFragment) frg).refreshMyList();
                }
                if (INDEX_CURRENT == INDEX_MYLIST && stackFragmentMyList.size() > 1) {
                    backFirstFragment();
                }
            }
        } catch (Exception e) {
        }

        this.setSelectTab(INDEX_MYLIST);


    }

    public void clickPromotions(View view) {
        if (!this.isEnableBackFragment) {
            return;
        }
        try {
            if (stackFragmentPromotions != null && stackFragmentPromotions.size() > 0) {
                BaseFragment frg = stackFragmentPromotions.peek();
                // Same pattern as My List: refresh PromotionsFragment when on top, and pop to the
                // root on a repeat tap of the current tab.
                if (null != frg && frg instanceof PromotionsFragment) {
                    ((PromotionsFragment) frg).refreshList();
                }
                if (INDEX_CURRENT == INDEX_PROMOTIONS && stackFragmentPromotions.size() > 1) {
                    backFirstFragment();
                }
            }
        } catch (Exception e) {
        }

        this.setSelectTab(INDEX_PROMOTIONS);


    }

    /**
     * Order matters: setFragmentSelectTab pushes the root on first selection before menuTop
     * receives the stack, so the menu sees at least one element.
     */
    private void setSelectTab(int index) {
        INDEX_CURRENT = index;

        this.setIconSelectTab(index);
        this.setFragmentSelectTab(index);
        Stack<BaseFragment> stack = null;
        switch (index) {
            case INDEX_QUICKPAY:
                stack = this.stackFragmentQuickPay;
                break;
            case INDEX_ONEPAY:
                stack = this.stackFragmentOnePay;
                break;
            case INDEX_WALLET:
                stack = this.stackFragmentWallet;
                break;
            case INDEX_MYLIST:
                stack = this.stackFragmentMyList;
                break;
            case INDEX_PROMOTIONS:
                stack = this.stackFragmentPromotions;
                break;
            default:
                break;
        }
        this.menuTop.setSelectTab(index, stack);
    }

    /**
     * Exactly one button is marked selected and one container is visible, all others GONE; an
     * unknown index changes nothing.
     */
    private void setIconSelectTab(int index) {
        switch (index) {
            case INDEX_QUICKPAY:
                btnQuickPay.setSelected(true);
                btnOnePay.setSelected(false);
                btnWallet.setSelected(false);
                btnMyList.setSelected(false);
                btnPromotions.setSelected(false);

                layoutQuickPay.setVisibility(View.VISIBLE);
                layoutOnePay.setVisibility(View.GONE);
                layoutWallet.setVisibility(View.GONE);
                layoutMyList.setVisibility(View.GONE);
                layoutPromotions.setVisibility(View.GONE);
                break;
            case INDEX_ONEPAY:
                btnQuickPay.setSelected(false);
                btnOnePay.setSelected(true);
                btnWallet.setSelected(false);
                btnMyList.setSelected(false);
                btnPromotions.setSelected(false);

                layoutQuickPay.setVisibility(View.GONE);
                layoutOnePay.setVisibility(View.VISIBLE);
                layoutWallet.setVisibility(View.GONE);
                layoutMyList.setVisibility(View.GONE);
                layoutPromotions.setVisibility(View.GONE);
                break;
            case INDEX_WALLET:
                btnQuickPay.setSelected(false);
                btnOnePay.setSelected(false);
                btnWallet.setSelected(true);
                btnMyList.setSelected(false);
                btnPromotions.setSelected(false);

                layoutQuickPay.setVisibility(View.GONE);
                layoutOnePay.setVisibility(View.GONE);
                layoutWallet.setVisibility(View.VISIBLE);
                layoutMyList.setVisibility(View.GONE);
                layoutPromotions.setVisibility(View.GONE);

                break;
            case INDEX_MYLIST:
                btnQuickPay.setSelected(false);
                btnOnePay.setSelected(false);
                btnWallet.setSelected(false);
                btnMyList.setSelected(true);
                btnPromotions.setSelected(false);

                layoutQuickPay.setVisibility(View.GONE);
                layoutOnePay.setVisibility(View.GONE);
                layoutWallet.setVisibility(View.GONE);
                layoutMyList.setVisibility(View.VISIBLE);
                layoutPromotions.setVisibility(View.GONE);

                break;
            case INDEX_PROMOTIONS:
                btnQuickPay.setSelected(false);
                btnOnePay.setSelected(false);
                btnWallet.setSelected(false);
                btnMyList.setSelected(false);
                btnPromotions.setSelected(true);

                layoutQuickPay.setVisibility(View.GONE);
                layoutOnePay.setVisibility(View.GONE);
                layoutWallet.setVisibility(View.GONE);
                layoutMyList.setVisibility(View.GONE);
                layoutPromotions.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * On first selection the root is created, pushed and attached, and frg stays null; later
     * selections pass the stack top, though setCurrentFragment uses only the index.
     */
    private void setFragmentSelectTab(int index) {
        BaseFragment frg = null;
        switch (index) {
            case INDEX_QUICKPAY:
                if (fragmentQuickPay == null) {
                    fragmentQuickPay = new QuickPayFragment();
                    stackFragmentQuickPay.push(fragmentQuickPay);
                    updateFragment(fragmentQuickPay, layoutQuickPay.getId());
                } else {
                    frg = stackFragmentQuickPay.peek();
                }
                break;
            case INDEX_ONEPAY:
                if (fragmentOnePay == null) {
                    fragmentOnePay = new OnePayFragment();
                    stackFragmentOnePay.push(fragmentOnePay);
                    updateFragment(fragmentOnePay, layoutOnePay.getId());
                } else {
                    frg = stackFragmentOnePay.peek();
                }
                break;
            case INDEX_WALLET:
                if (fragmentWallet == null) {
                    fragmentWallet = new WalletFragment();
                    stackFragmentWallet.push(fragmentWallet);
                    updateFragment(fragmentWallet, layoutWallet.getId());
                } else {
                    frg = stackFragmentWallet.peek();
                }
                break;
            case INDEX_MYLIST:
                if (fragmentMyList == null) {
                    fragmentMyList = new MyListFragment();
                    stackFragmentMyList.push(fragmentMyList);
                    updateFragment(fragmentMyList, layoutMyList.getId());
                } else {
                    frg = stackFragmentMyList.peek();
                }
                break;
            case INDEX_PROMOTIONS:
                if (fragmentPromotions == null) {
                    fragmentPromotions = new PromotionsFragment();
                    stackFragmentPromotions.push(fragmentPromotions);
                    updateFragment(fragmentPromotions, layoutPromotions.getId());
                } else {
                    frg = stackFragmentPromotions.peek();
                }
                break;

            default:
                break;
        }
        setCurrentFragment(frg, index);
    }

    private void updateFragment(Fragment frg, int tag) {
        try {
            // The container id serves as both the target and the tag string; replace removes
            // whatever fragment the container held, and any exception, such as
            // IllegalStateException after the state is saved, is dropped so nothing is shown.
            getSupportFragmentManager().beginTransaction().replace(tag, frg, String.valueOf(tag)).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Passes the stack of the given tab, not the current one, so the menu can judge that tab's
     * depth; an index outside 1 to 5 passes null.
     */
    public void setTitleApp(String title, int index) {
        Stack<BaseFragment> stack = null;
        switch (index) {
            case INDEX_QUICKPAY:
                stack = this.stackFragmentQuickPay;
                break;
            case INDEX_ONEPAY:
                stack = this.stackFragmentOnePay;
                break;
            case INDEX_WALLET:
                stack = this.stackFragmentWallet;
                break;
            case INDEX_MYLIST:
                stack = this.stackFragmentMyList;
                break;
            case INDEX_PROMOTIONS:
                stack = this.stackFragmentPromotions;
                break;
            default:
                break;
        }
        this.menuTop.setTitleApp(title, index, stack);
    }

    public void setNotifyError(String content) {
        this.menuTop.setNotifyError(content);
    }

    public void setNotifyInfo(String content) {
        this.menuTop.setNotifyInfo(content);
    }

    /**
     * Binds the back listener to the stack and container of index; the frg argument is not used,
     * and an unknown index passes null for both.
     */
    public void setCurrentFragment(Fragment frg, int index) {
        INDEX_CURRENT = index;
        View view = null;
        Stack<BaseFragment> stack = null;
        switch (index) {
            case INDEX_QUICKPAY:
                view = this.layoutQuickPay;
                stack = this.stackFragmentQuickPay;
                break;
            case INDEX_ONEPAY:
                view = this.layoutOnePay;
                stack = this.stackFragmentOnePay;
                break;
            case INDEX_WALLET:
                view = this.layoutWallet;
                stack = this.stackFragmentWallet;
                break;
            case INDEX_MYLIST:
                view = this.layoutMyList;
                stack = this.stackFragmentMyList;
                break;
            case INDEX_PROMOTIONS:
                view = this.layoutPromotions;
                stack = this.stackFragmentPromotions;
                break;
            default:
                break;
        }
        this.setOnBackPressedListener(new BaseBackPressedListener(this.getSupportFragmentManager(), stack, view));

    }

    public BaseFragment getCurrentFragment() {
        // Stack.peek throws EmptyStackException when the current tab's stack is empty, for example a
        // tab never selected.
        switch (INDEX_CURRENT) {
            case INDEX_QUICKPAY:
                return stackFragmentQuickPay.peek();
            case INDEX_ONEPAY:
                return stackFragmentOnePay.peek();
            case INDEX_WALLET:
                return stackFragmentWallet.peek();
            case INDEX_MYLIST:
                return stackFragmentMyList.peek();
            case INDEX_PROMOTIONS:
                return stackFragmentPromotions.peek();

        }
        // Reached only when INDEX_CURRENT is outside 1 to 5.
        return null;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public void setEnableBackFragment(boolean isEnable) {
        this.isEnableBackFragment = isEnable;
    }

    @Override
    public void onBackPressed() {
        if (!this.isEnableBackFragment) {
            return;
        }
        Stack<BaseFragment> stack = null;
        switch (INDEX_CURRENT) {
            case INDEX_QUICKPAY:
                stack = this.stackFragmentQuickPay;
                break;
            case INDEX_ONEPAY:
                stack = this.stackFragmentOnePay;
                break;
            case INDEX_WALLET:
                stack = this.stackFragmentWallet;
                break;
            case INDEX_MYLIST:
                stack = this.stackFragmentMyList;
                break;
            case INDEX_PROMOTIONS:
                stack = this.stackFragmentPromotions;
                break;
            default:
                break;
        }
        // A null stack arises only when INDEX_CURRENT is outside the known tabs.
        if (stack == null) {
            finish();
            return;
        }
        if (stack.size() == 1) {
            // Integer division makes the quotient exceed 1 only at 4000 ms or more: a second press
            // 3000 ms later gives 1 and finishes, while one 4500 ms later gives 2, shows the toast
            // again and resets the timer.
            if (this.timeClickBack == 0 || ((System.currentTimeMillis() - this.timeClickBack) / 2000) > 1) {
                Toast.makeText(activity, "Press back again to exit.", Toast.LENGTH_SHORT).show();
                this.timeClickBack = System.currentTimeMillis();
            } else {
                finish();
            }
        } else if (this.onBackPressedListener != null) {
            long diff = System.currentTimeMillis() - this.timeChangeFragment;
            if (diff > 900) {
                this.timeChangeFragment = System.currentTimeMillis();
                this.onBackPressedListener.doBack();
            }
        } else {
            finish();
        }
    }

    /**
     * Click hook for a layout back button; it follows the same rules as the system back key.
     */
    public void clickBackFragment(View view) {
        this.onBackPressed();
    }

    /**
     * Pushes frg onto the current tab's stack and shows it in that tab's container with a fade;
     * for example, a call 500 ms after the previous change is dropped.
     */
    public void nextFragment(BaseFragment frg) {
        long diff = System.currentTimeMillis() - this.timeChangeFragment;
        if (diff > 900) {
            this.timeChangeFragment = System.currentTimeMillis();
            View v = null;
            try {
                // With an unknown INDEX_CURRENT nothing is pushed and v stays null, so v.getId()
                // throws and the catch drops the call; the timestamp has already been updated.
                switch (INDEX_CURRENT) {
                    case INDEX_QUICKPAY:
                        v = this.layoutQuickPay;
                        this.stackFragmentQuickPay.push(frg);
                        break;
                    case INDEX_ONEPAY:
                        v = this.layoutOnePay;
                        this.stackFragmentOnePay.push(frg);
                        break;
                    case INDEX_WALLET:
                        v = this.layoutWallet;
                        this.stackFragmentWallet.push(frg);
                        break;
                    case INDEX_MYLIST:
                        v = this.layoutMyList;
                        this.stackFragmentMyList.push(frg);
                        break;
                    case INDEX_PROMOTIONS:
                        v = this.layoutPromotions;
                        this.stackFragmentPromotions.push(frg);
                        break;
                    default:
                        break;
                }


                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                fragmentTransaction.replace(v.getId(), frg);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Keeps the root, drops every fragment between it and the top, and pushes frg: a stack A, B, C
     * with frg D becomes A, D.
     */
    public void nextFragmentClear(BaseFragment frg) {

        long diff = System.currentTimeMillis() - this.timeChangeFragment;
        if (diff > 900) {
            this.timeChangeFragment = System.currentTimeMillis();
            View v = null;
            try {
                switch (INDEX_CURRENT) {
                    case INDEX_QUICKPAY:
                        v = this.layoutQuickPay;
                        // elementAt(0) throws on an empty stack before clear runs, so the stack is
                        // left as it was and the exception is dropped.
                        BaseFragment fragment = stackFragmentQuickPay.elementAt(0);
                        this.stackFragmentQuickPay.clear();
                        this.stackFragmentQuickPay.push(fragment);
                        this.stackFragmentQuickPay.push(frg);
                        break;
                    case INDEX_ONEPAY:
                        v = this.layoutOnePay;
                        BaseFragment fragmentOnePay = stackFragmentOnePay.elementAt(0);
                        this.stackFragmentOnePay.clear();
                        this.stackFragmentOnePay.push(fragmentOnePay);
                        this.stackFragmentOnePay.push(frg);
                        break;
                    case INDEX_WALLET:
                        v = this.layoutWallet;
                        BaseFragment fragWallet = stackFragmentWallet.elementAt(0);
                        this.stackFragmentWallet.clear();
                        this.stackFragmentWallet.push(fragWallet);
                        this.stackFragmentWallet.push(frg);
                        break;
                    case INDEX_MYLIST:
                        v = this.layoutMyList;
                        BaseFragment frgMyList = stackFragmentMyList.elementAt(0);
                        this.stackFragmentMyList.clear();
                        this.stackFragmentMyList.push(frgMyList);
                        this.stackFragmentMyList.push(frg);
                        break;
                    case INDEX_PROMOTIONS:
                        v = this.layoutPromotions;
                        BaseFragment frgPromotions = stackFragmentPromotions.elementAt(0);
                        this.stackFragmentPromotions.clear();
                        this.stackFragmentPromotions.push(frgPromotions);
                        this.stackFragmentPromotions.push(frg);
                        break;
                    default:
                        break;
                }
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                fragmentTransaction.replace(v.getId(), frg);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as the two-argument form, with the fade animation on.
     */
    public void nextFragmentClearAll(BaseFragment frg) {
        this.nextFragmentClearAll(frg, true);
    }

    /**
     * Empties the current stack and makes frg its new root, so a stack A, B becomes X and a later
     * back press at X prompts for exit.
     */
    public void nextFragmentClearAll(BaseFragment frg, boolean isAnimation) {
        long diff = System.currentTimeMillis() - this.timeChangeFragment;
        if (diff > 900) {
            this.timeChangeFragment = System.currentTimeMillis();
            View v = null;
            try {
                switch (INDEX_CURRENT) {
                    case INDEX_QUICKPAY:
                        v = this.layoutQuickPay;
                        // The tab's lazily created root field still points to the old root, so
                        // selecting the tab later only peeks X instead of creating a new root.
                        this.stackFragmentQuickPay.clear();
                        this.stackFragmentQuickPay.push(frg);
                        break;
                    case INDEX_ONEPAY:
                        v = this.layoutOnePay;
                        this.stackFragmentOnePay.clear();
                        this.stackFragmentOnePay.push(frg);
                        break;
                    case INDEX_WALLET:
                        v = this.layoutWallet;
                        this.stackFragmentWallet.clear();
                        this.stackFragmentWallet.push(frg);
                        break;
                    case INDEX_MYLIST:
                        v = this.layoutMyList;
                        this.stackFragmentMyList.clear();
                        this.stackFragmentMyList.push(frg);
                        break;
                    case INDEX_PROMOTIONS:
                        v = this.layoutPromotions;
                        this.stackFragmentPromotions.clear();
                        this.stackFragmentPromotions.push(frg);
                        break;
                    default:
                        break;
                }
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                if (isAnimation) {
                    fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                }
                fragmentTransaction.replace(v.getId(), frg);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Cuts the current stack back to element 0 and shows that root with the back-fade animations:
     * A, B, C becomes A; a stack of one or none is left alone.
     */
    public void backFirstFragment() {
        try {
            long diff = System.currentTimeMillis() - this.timeChangeFragment;
            if (diff > 900) {
                View v = null;
                Stack<BaseFragment> stack = null;
                switch (INDEX_CURRENT) {
                    case INDEX_QUICKPAY:
                        v = this.layoutQuickPay;
                        stack = this.stackFragmentQuickPay;
                        break;
                    case INDEX_ONEPAY:
                        v = this.layoutOnePay;
                        stack = this.stackFragmentOnePay;
                        break;
                    case INDEX_WALLET:
                        v = this.layoutWallet;
                        stack = this.stackFragmentWallet;
                        break;
                    case INDEX_MYLIST:
                        v = this.layoutMyList;
                        stack = this.stackFragmentMyList;
                        break;
                    case INDEX_PROMOTIONS:
                        v = this.layoutPromotions;
                        stack = this.stackFragmentPromotions;
                        break;
                    default:
                        break;
                }


                if (stack != null && stack.size() > 1) {

                    BaseFragment frgFirst = stack.elementAt(0);
                    stack.clear();
                    stack.add(frgFirst);

                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction().setCustomAnimations(R.anim.fragment_back_fade_in, R.anim.fragment_back_fade_out);
                    fragmentTransaction.replace(v.getId(), frgFirst);
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();

                    // Unlike the forward methods, the timestamp is updated only after a transition
                    // was actually committed.
                    this.timeChangeFragment = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * The result depends only on INDEX_CURRENT; tag does not affect which stack is returned.
     */
    public Stack<BaseFragment> getStackFragment(int tag) {
        switch (INDEX_CURRENT) {
            case INDEX_QUICKPAY:
                return stackFragmentQuickPay;
            case INDEX_ONEPAY:
                return stackFragmentOnePay;
            case INDEX_WALLET:
                return stackFragmentWallet;
            case INDEX_MYLIST:
                return stackFragmentMyList;
            case INDEX_PROMOTIONS:
                return stackFragmentPromotions;
            default:
                return null;
        }
    }

    private void showDialogNotify() {
        // Prompts only while allow_notify has never been stored; either button stores an answer,
        // so the dialog appears once unless the key is cleared.
        String isAllowNotification = SharedPreferencesGlobalUtil.getValue(this, "allow_notify");
        if (isAllowNotification == null) {
            DialogHDV.showNotify(activity,
                    getString(R.string.dialog_send_notify),
                    null,
                    getString(R.string.dont_allow),
                    getString(R.string.allow),
                    new DialogHDV.DialogHDVCallback() {
                        @Override
                        public void okDialog() {
                            String allow = String.valueOf(true);
                            SharedPreferencesGlobalUtil.setValue(activity, "allow_notify", allow);
                            // Only an Allow answer leads on to GCM registration.
                            performGCMWorks();
                        }

                        @Override
                        public void cancelDialog() {
                            String allow = String.valueOf(false);
                            SharedPreferencesGlobalUtil.setValue(activity, "allow_notify", allow);
                        }
                    });

        }
    }

    private void performGCMWorks() {
        // regId stays null when getRegistrationId throws, and TextUtils.isEmpty treats that the
        // same as an empty id.
        String regId = null;
        try {
            regId = GCMRegistrar.getRegistrationId(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(regId)) {
            // Registration is requested only when no id is stored, and the device and manifest
            // checks run before it.
            GCMRegistrar.checkDevice(getApplicationContext());
            GCMRegistrar.checkManifest(getApplicationContext());
            GCMRegistrar.register(getApplicationContext(),
                    "YOUR_GCM_SENDER_ID");
        }
    }

    /**
     * A single listener is held; setting a new one replaces the old, and null stops the refresh
     * calls.
     */
    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    public void networkAvailable() {
        super.networkAvailable();
        // The "Back online" notice appears only if networkUnavailable ran since the last onCreate
        // or onPause.
        if (isInternetDisconnected)
            setNotifyInfo("Back online");
        // The listener receives true after a recorded disconnect and false otherwise, and is
        // skipped when none is set.
        if (getFragmentRefreshListener() != null && isInternetDisconnected) {
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh(true);
            }
        } else {
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh(false);
            }
        }
    }

    @Override
    public void networkUnavailable() {
        super.networkUnavailable();
        // Marks the disconnect so the next networkAvailable reports recovery.
        isInternetDisconnected = true;
    }


    /**
     * onRefresh gets true when the network returns after a recorded disconnect, false on any other
     * availability callback.
     */
    public interface FragmentRefreshListener {
        void onRefresh(boolean isOnline);
    }

    /**
     * Returns the map as a raw HashMap, the same object held here.
     */
    public HashMap getCompanyCategoryMap() {
        return mapGroup;
    }

    /**
     * Replaces the held reference with the caller's map.
     */
    public void updateHashmap(HashMap mapGroup1) {
        mapGroup = mapGroup1;
    }


    /**
     * A null date or time is filled from the current clock, formatted as "dd-MM-yy" and 12-hour
     * "hh:mm a", so 14:05 is stored as "02:05 PM" with the default locale's marker.
     */
    private void saveNotification(String title, String message, String date, String time) {
        DateFormat date_Format = new SimpleDateFormat("dd-MM-yy");
        Date calender = new Date();
        DateFormat time_Format = new SimpleDateFormat("hh:mm a");
        NotificationsItem item = new NotificationsItem();
        item.setTitle(title);
        item.setMessage(message);
        if (date != null) {
            item.setDate(date);
        } else {
            item.setDate(date_Format.format(calender));
        }
        if (time != null) {
            item.setTime(time);
        } else {
            item.setTime(time_Format.format(calender));
        }
        NotificationsDao.insert(item);
    }

    /**
     * OK clears the alert key and marks notifications read by storing "false" under
     * Unread_Notifications; cancel leaves both keys as they were.
     */
    private void showAlertDialog(String message, String title) {
        DialogHDV.showNotify(activity,
                message,
                title,
                new DialogHDV.DialogHDVCallback() {
                    @Override
                    public void okDialog() {
                        SharedPreferencesGlobalUtil.setValue(activity, "alert", null);
                        SharedPreferencesGlobalUtil.setValue(activity, "Unread_Notifications", "false");
                    }

                    @Override
                    public void cancelDialog() {
                    }
                });
    }
}
