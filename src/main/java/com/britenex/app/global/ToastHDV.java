package com.britenex.app.global;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast for messages that need no answer.
 */
public class ToastHDV {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
