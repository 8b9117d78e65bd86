/*
 * Shows one modal message dialog at a time through static state: the last Activity, the current
 * AlertDialog and its message text. Each showNotify overload ends in the six-argument version,
 * which inflates a one- or two-button layout, cancels any previous dialog and shows the new one on
 * the UI thread. Button taps call the optional DialogHDVCallback and then cancel(); setTitle later
 * rewrites the shown message.
 */
package com.britenex.app.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dealer.britenex.R;

public class DialogHDV {

    /**
     * Only the latest dialog is held, so cancel(), setTitle and isShowing act on that one alone.
     */
    private static AlertDialog dialog;
    private static Activity activity;
    /**
     * Holds the current message text: showNotify stores msg here and setTitle overwrites it.
     */
    private static String title = "";

    // new notification dialog
    public static void showNotify(Activity _activity, String msg, DialogHDVCallback callback) {
        // The five shorter overloads all pass a null negative label, so they always get the
        // one-button layout.
        showNotify(_activity, msg, null, null, _activity.getString(R.string.ok), callback);
    }

    public static void showNotify(Activity _activity, String msg, String title,
                                  DialogHDVCallback callback) {
        showNotify(_activity, msg, title, null, _activity.getString(R.string.ok), callback);
    }

    /**
     * sString is a string resource id used for the button label, not the message.
     */
    public static void showNotify(Activity _activity, String msg, int sString, DialogHDVCallback callback) {
        showNotify(_activity, msg, null, null, _activity.getString(sString), callback);

    }
    public static void showNotify(Activity _activity, int msg, DialogHDVCallback callback) {
        showNotify(_activity, _activity.getString(msg), null, null, _activity.getString(R.string.ok),
                callback);
    }
    public static void showNotify(Activity _activity, int msg, int sString, DialogHDVCallback callback) {
        showNotify(_activity, _activity.getString(msg), null, null, _activity.getString(sString),
                callback);
    }

    /**
     * Returns without a dialog when msg is null or empty. Two buttons appear only when nStr and
     * pStr are both non-null; otherwise one button is labelled pStr, or nStr when pStr is empty.
     */
    public static void showNotify(final Activity _activity, final String msg,
                                  String title, String nStr, String pStr, final DialogHDVCallback callback) {

        if (msg == null || msg.length() == 0) {
            return;
        } else {
            try {
                TextView textView_message = null;
                TextView textView_title = null;
                LayoutInflater inflater = _activity.getLayoutInflater();
                View dialogLayoutView;
                if (nStr != null && pStr != null) {
                    dialogLayoutView = inflater.inflate(
                            R.layout.alert_two_btn, null);
                    TextView positiveBtn = (TextView) dialogLayoutView
                            .findViewById(R.id.btn_yes);
                    TextView negativeBtn = (TextView) dialogLayoutView
                            .findViewById(R.id.btn_no);
                    textView_message = (TextView) dialogLayoutView
                            .findViewById(R.id.dialog_message_txt);
                    textView_title = (TextView) dialogLayoutView
                            .findViewById(R.id.dialog_title_txt);
                    // Titles start hidden in both layouts and become visible below only for a
                    // non-empty title.
                    textView_title.setVisibility(View.GONE);
                    positiveBtn.setText(pStr);
                    negativeBtn.setText(nStr);
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.okDialog();
                            }
                            cancel();
                        }
                    });
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.cancelDialog();
                            }
                            cancel();
                        }
                    });

                } else {
                    dialogLayoutView = inflater.inflate(R.layout.alert_one_btn, null);
                    TextView okBtn = (TextView) dialogLayoutView
                            .findViewById(R.id.btn_yes);
                    textView_message = (TextView) dialogLayoutView
                            .findViewById(R.id.dialog_message_txt);
                    textView_title = (TextView) dialogLayoutView
                            .findViewById(R.id.dialog_title_txt);
                    textView_title.setVisibility(View.GONE);
                    if (pStr.length() > 0) {
                        okBtn.setText(pStr);
                    } else {
                        okBtn.setText(nStr);
                    }
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.okDialog();
                            }
                            cancel();
                        }
                    });
                }
                activity = _activity;
                // The parameter title shadows the static field, hence the class prefix; the field
                // gets the message while the title checks below use the parameter.
                DialogHDV.title = msg;
                // activity is set first so cancel() posts through the new activity; both that
                // cancel and the create step go through its runOnUiThread in order, so the old
                // dialog is cancelled before the field points at the new one.
                cancel();
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        _activity);
                builder.setView(dialogLayoutView);
                // Back presses and outside taps don't close it; only a button or cancel() does.
                builder.setCancelable(false);
                if (textView_message != null) {
                    textView_message.setText(msg);
                }
                if (title != null && title.length() > 0) {
                    if (textView_title != null) {
                        textView_title.setVisibility(View.VISIBLE);
                        textView_title.setText(title);
                    }
                }

                // Creating and showing must happen on the UI thread, which lets showNotify be
                // called from a background callback.
                _activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            dialog = builder.create();
                            // A transparent window background leaves only the inflated layout's
                            // own drawing visible.
                            dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            DisplayMetrics displaymetrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay()
                                    .getMetrics(displaymetrics);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("dialogException", e.toString());
                        }
                    }

                });

            } catch (Exception e) {
                Log.e("dialogException", e.toString());
            }
        }
    }

    /**
     * False before any dialog exists; otherwise whether the last one is still on screen.
     */
    public static boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    /**
     * Does nothing until a dialog exists. Otherwise it replaces the text of the dialog's message
     * view on the UI thread.
     */
    public static void setTitle(final String _title) {
        if (dialog != null) {
            title = _title;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ((TextView) dialog.findViewById(R.id.dialog_message_txt)).setText(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        }
    }

    /**
     * Posts the cancel through the last activity used. Before any showNotify activity is null, and
     * the caught exception makes this a no-op.
     */
    public static void cancel() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * okDialog runs for the single or positive button, cancelDialog only for the negative one;
     * each runs before the dialog is cancelled.
     */
    public interface DialogHDVCallback {
        public void cancelDialog();

        public void okDialog();
    }
}
