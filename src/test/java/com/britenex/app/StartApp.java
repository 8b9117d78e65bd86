/*
 * Starts each launcher activity the manifest declares for the app's package, found the way a
 * device launcher finds them, and saves a PNG of its first screen. Each entry is launched through
 * App.launch and waited on until shows finds a list filled from the server's reply. The main
 * looper then runs a while longer so delayed pictures are drawn, and only then is the decor view
 * rendered. The fixed qualifier and native graphics mode set the screen size and make drawing
 * produce real pixels.
 */
package com.britenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): resolves the manifest's launcher entries as a device does, starts each,
 * waits for its first screen to show the stand-in's data and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the query to this app; with no launcher entry the loop runs zero times
        // and nothing is saved.
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        for (ResolveInfo entry : entries) {
            Activity screen = App.launch(App.classOf(new Intent().setClassName(entry.activityInfo.packageName, entry.activityInfo.name)));
            App.waitFor(() -> shows(screen.getWindow().getDecorView()));
            // Each pass sleeps 100 ms of real time and advances the paused main looper by 100 ms,
            // so 30 passes give about 3 s of each.
            for (int i = 0; i < 30; i++) { // pictures arrive on the main looper after a delay
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("started " + entry.activityInfo.name + ": " + screenshot(screen));
        }
    }

    /** The screen shows data once the stand-in's first reply is on it: a list with rows (HomeActivity: rows added to lv_category_root). */
    static boolean shows(View view) {
        // A filled screen is an adapter view with at least one item, a horizontal scroller whose
        // first child holds children, or the category root with children. A match answers with its
        // own visibility and its children are not searched. Anything else is searched depth-first,
        // and the first shown match wins.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0
                || view instanceof HorizontalScrollView && ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildCount() > 0
                || view.getId() == com.dealer.britenex.R.id.lv_category_root && ((ViewGroup) view).getChildCount() > 0) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The PNG goes to the directory in the app.out property, or target by default, named
        // start- plus the activity's simple class name.
        File file = new File(System.getProperty("app.out", "target"), "start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
