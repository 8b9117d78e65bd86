/*
 * The dialog lives in one static field. showLoading and cancel both go through onUiThread and
 * dismiss, so that field is only read and written on the main thread, and showing dismisses the
 * previous dialog first.
 */
package com.britenex.app.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One app-wide modal loading dialog. Showing replaces the one already up, and cancel may be called
 * from any thread, also when nothing is shown.
 */
public class DialogLoading {
    private static ProgressDialog dialog;

    public static void showLoading(final Activity activity) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                try {
                    // The dialog is indeterminate and not cancelable, so the back key cannot close
                    // it; only cancel or a new showLoading does. If show throws, the field stays
                    // null.
                    dialog = ProgressDialog.show(activity, null, null, true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void cancel() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even when dismiss threw, so later calls do not keep trying the same
        // dialog.
        dialog = null;
    }

    private static void onUiThread(Runnable runnable) {
        // On the main thread the work runs at once. From another thread it is posted and runs
        // after the caller returns, in the order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
