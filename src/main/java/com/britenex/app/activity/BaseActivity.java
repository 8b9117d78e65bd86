/*
 * Gives the app's screens a shared base that sets up the status bar, the resource locale, a
 * connectivity listener, preference storage and image loading. On creation the activity builds a
 * NetworkStateReceiver with itself as listener, colours the status bar, takes the application's
 * Picasso instance, forces English or Arabic resources from the stored language flag, and stores
 * the package version name. The receiver is registered for connectivity broadcasts in onResume and
 * unregistered in onPause, so the two calls stay paired over the visible lifetime. The save/load
 * helpers all read and write one private SharedPreferences file, and the loadImage variants pass
 * URLs to Picasso, some turning the loaded bitmap into a rounded drawable.
 */
package com.britenex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dealer.britenex.R;
import com.britenex.app.NetworkStateReceiver;
import com.britenex.app.global.Constants;
import com.britenex.app.global.EnetApplication;
import com.britenex.app.utils.ImageCropUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class BaseActivity extends FragmentActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Every preference helper opens this same file in private mode, so a value written from one
     * subclass can be read from any other.
     */
    private final static String APP_SHARED_PREFS = "com.dealer.britenex_preferences";
    /**
     * Set to this in onCreate, so subclasses and inner classes have a typed reference to the
     * activity.
     */
    protected BaseActivity activity;
    /**
     * Assigned once in onCreate; each image loader checks it for null, so a load requested before
     * onCreate does nothing.
     */
    private Picasso picasso;
    /**
     * Created in onCreate and registered or unregistered with the lifecycle; onResume relies on it
     * already existing.
     */
    private NetworkStateReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the receiver exists before the first onResume registers it; this activity
        // is both the context and the listener, and the cast inside needs that.
        startNetworkBroadcastReceiver(this);
        activity = this;

        Window window = activity.getWindow();
        // Translucent status is cleared and system bar backgrounds enabled so the colour set below
        // is drawn; the colour call itself only runs on API 21 and later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.background_red_nav_chg));
        }

        // Requires the application class to be EnetApplication, otherwise this cast throws
        // ClassCastException.
        picasso = ((EnetApplication) getApplication()).getPicasso();

        // Applied again after super.onCreate so layouts inflated by subclasses resolve strings and
        // direction in the stored language.
        updateConfiguration();
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for basic package info only; the version name is rewritten on every
            // creation, so loadBuildNoFromPre returns the last launched version.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        saveBuildNoToPre(pInfo.versionName.toString());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // super must run first, because getResources and getSharedPreferences inside
        // updateConfiguration go through the base context attached here.
        super.attachBaseContext(newBase);
        updateConfiguration();
    }

    /**
     * Any stored value other than Constants.LANG_ENG selects Arabic. The locale is set twice:
     * first through the configuration's locale field on every API level, then on API 17 and later
     * through setLocale and setLayoutDirection, so an Arabic choice also gives right-to-left
     * layout.
     */
    private void updateConfiguration() {
        Configuration config = getResources().getConfiguration();
        if (loadLangFromPre() == Constants.LANG_ENG) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.locale = new Locale("en");
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.locale = new Locale("ar");
            res.updateConfiguration(conf, dm);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (loadLangFromPre() == Constants.LANG_ENG) {
                config.setLocale(new Locale("en"));
                createConfigurationContext(config);
                config.setLayoutDirection(Locale.ENGLISH);
            } else {
                config.setLocale(new Locale("ar"));
                createConfigurationContext(config);
                config.setLayoutDirection(new Locale("ar"));
            }
            // Pushes the edited configuration, including the layout direction, into the activity's
            // resources.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * commit writes synchronously before returning, so a load right after this call sees the new
     * value.
     */
    public void saveEmailToPre(String email) {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PRE_EMAIL", email);
        editor.commit();
    }

    public void savePhoneToPre(String phone) {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PRE_PHONE", phone);
        editor.commit();
    }

    /**
     * Returns an empty string when no email has been saved; loadPhoneFromPre does the same for the
     * phone.
     */
    public String loadEmailFromPre() {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        String email = settings.getString("PRE_EMAIL", "");
        return email;
    }

    public String loadPhoneFromPre() {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        String phone = settings.getString("PRE_PHONE", "");
        return phone;
    }

    public void saveLangToPre(int mode) {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PRE_LANG", mode);
        editor.commit();
    }

    /**
     * Returns 0 when no language has been saved; updateConfiguration compares the result with
     * Constants.LANG_ENG.
     */
    public int loadLangFromPre() {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        int mode = settings.getInt("PRE_LANG", 0);
        return mode;
    }

    /**
     * Stored across launches; isQuickpayListLoaded reads false until this is first called.
     */
    public void setQuickpayListLoaded(boolean isQuickpayListLoaded){
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IS_QUICKPAY_LIST_LOADED", isQuickpayListLoaded);
        editor.commit();
    }

    public boolean isQuickpayListLoaded(){
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        boolean isQuickpayListLoaded = settings.getBoolean("IS_QUICKPAY_LIST_LOADED", false);
        return isQuickpayListLoaded;
    }

    public void saveBuildNoToPre(String buildNo) {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PRE_BUILD_NO", buildNo);
        editor.commit();
    }

    public String loadBuildNoFromPre() {
        SharedPreferences settings = getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        String buildNo = settings.getString("PRE_BUILD_NO", "");
        return buildNo;
    }

    /**
     * Null URLs and URLs of five characters or fewer are skipped, leaving the view's current image
     * in place. The image is resized to a square, e.g. imageSize 128 gives 128x128 whatever the
     * source aspect ratio.
     */
    public void loadImage(ImageView imageView, String url, int imageSize) {
        if (picasso != null && url != null && url.length() > 5) {
            picasso.load(url).resize(imageSize, imageSize).into(imageView);
        }
    }

    /**
     * fit() scales to the view's measured bounds; once loaded, the bitmap Picasso placed in the
     * view is swapped for a RoundedBitmapDrawable with circular mode and a 30f corner radius set
     * on it.
     */
    public void loadImageFil(final ImageView imageView, final String url) {
        if (picasso != null && url != null && url.length() > 5) {
            picasso.load(url).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Reads back the bitmap Picasso just put into the view, by casting its
                    // drawable to BitmapDrawable.
                    Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), imageBitmap);
                    imageDrawable.setCircular(true);
                    imageDrawable.setCornerRadius(30f);
                    imageView.setImageDrawable(imageDrawable);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Same fit-to-view load, then corners rounded with radius 10 through ImageCropUtil; each null
     * check in the chain leaves Picasso's unrounded image showing when a step yields nothing.
     */
    public void loadImageFilPromotion(final ImageView imageView, final String url, final int width, final int height) {
        if (picasso != null && url != null && url.length() > 5) {
            picasso.load(url).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (imageView != null && imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
                        Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (imageBitmap != null && getApplicationContext() != null) {
                            Bitmap bitmap = ImageCropUtil.getRoundedCornerBitmap(getApplicationContext(), imageBitmap,
                                    10, imageBitmap.getWidth(), imageBitmap.getHeight(), false, false, false, false);
                            if (bitmap != null) {
                                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                imageView.setImageDrawable(imageDrawable);
                            }

                        }
                    }

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Fixed 256x256 load with noFade, so the image appears at once and is not post-processed.
     */
    public void loadImageQuickpay(final ImageView imageView, final String url) {
        if (picasso != null && url != null && url.length() > 5) {
            picasso.load(url).resize(256, 256).noFade().into(imageView);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume, so only a
        // resumed screen receives connectivity broadcasts.
        unregisterNetworkBroadcastReceiver(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers for CONNECTIVITY_ACTION each time the screen resumes.
        registerNetworkBroadcastReceiver(this);
        super.onResume();
    }

    /**
     * Empty hooks; subclasses override networkAvailable and networkUnavailable to react to the
     * receiver's callbacks.
     */
    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }

    /**
     * Replaces any earlier receiver; the context passed in must implement
     * NetworkStateReceiverListener or the cast throws ClassCastException.
     */
    public void startNetworkBroadcastReceiver(Context currentContext) {
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener((NetworkStateReceiver.NetworkStateReceiverListener) currentContext);
    }

    public void registerNetworkBroadcastReceiver(Context currentContext) {
        currentContext.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkBroadcastReceiver(Context currentContext) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not currently
        // registered, so each call must follow a register.
        currentContext.unregisterReceiver(networkStateReceiver);
    }


    /**
     * Loads at the source size without fading, then rounds the corners with radius 5; if the load
     * fails, the enclosing layout is made INVISIBLE, which hides it but keeps its space.
     */
    public void loadImageCompany(final ImageView imageView, final String url, final LinearLayout layout) {
        if (picasso != null && url != null && url.length() > 5) {
            picasso.load(url).noFade().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (imageView != null && imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
                        Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (imageBitmap != null && getApplicationContext() != null) {
                            Bitmap bitmap = ImageCropUtil.getRoundedCornerBitmap(getApplicationContext(), imageBitmap,
                                    5, imageBitmap.getWidth(), imageBitmap.getHeight(), false, false, false, false);
                            if (bitmap != null) {
                                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                imageView.setImageDrawable(imageDrawable);
                            }

                        }
                    }
                }

                @Override
                public void onError() {
                    layout.setVisibility(View.INVISIBLE);
                }
            });
        }

    }

    /**
     * Loads a 256x256 image without fading, then rounds the corners with radius 10, using the same
     * null-checked chain as loadImageFilPromotion.
     */
    public void loadImage(final ImageView imageView, final String url) {
        if (picasso != null && url != null && url.length() > 5) {
            picasso.load(url).resize(256, 256).noFade().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (imageView != null && imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
                        Bitmap imageBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        if (imageBitmap != null && getApplicationContext() != null) {
                            Bitmap bitmap = ImageCropUtil.getRoundedCornerBitmap(getApplicationContext(), imageBitmap,
                                    10, imageBitmap.getWidth(), imageBitmap.getHeight(), false, false, false, false);
                            if (bitmap != null) {
                                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                imageView.setImageDrawable(imageDrawable);
                            }

                        }
                    }


                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Delegates only to super; nothing extra is saved to or restored from the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
