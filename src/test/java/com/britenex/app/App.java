package com.britenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.activity.SplashActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the app the way a person does: start it from the launcher, tap, type, wait for replies. */
public final class App {

    private App() {
    }

    /** Starts the launcher entry and follows the activities it opens; returns the last one. */
    public static Activity launch(Class<? extends Activity> launcher) throws InterruptedException {
        StandIn.await();
        Activity activity = Robolectric.buildActivity(launcher, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        return activity;
    }

    /** The app's start: SplashActivity, then the main screen with the Quick Pay catalogue shown. */
    public static MainActivity start() throws InterruptedException {
        MainActivity main = (MainActivity) launch(SplashActivity.class);
        waitFor(() -> !((com.britenex.app.global.EnetApplication) main.getApplication()).getListCategory().isEmpty());
        return main;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and lets background tasks finish until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            Thread.sleep(50);
        }
    }

    /** The app ignores navigation within 900 ms of the previous one: wait that long, then tap. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(950);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root showing this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
