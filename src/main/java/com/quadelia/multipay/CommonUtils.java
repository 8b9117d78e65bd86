package com.quadelia.multipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dealer.britenex.R;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

	/**
	 * A message with an OK button, in the screen's language: lang 1 shows msgAr, any other value msgEn.
	 * cancelable: the callers pass true for their own field checks and false for the server's messages.
	 */
	public static void showDialog(Activity ctx, int lang, String msgEn, String msgAr, boolean cancelable) {
		showDialog(ctx, lang, msgEn, msgAr, cancelable, null);
	}

	/**
	 * As above; OK then leads to target (the login screen after an expired session) and closes ctx.
	 */
	public static void showDialog(final Activity ctx, int lang, String msgEn, String msgAr, boolean cancelable,
			final Class<?> target) {
		new AlertDialog.Builder(ctx).setMessage(Constants.LANG_ARA == lang ? msgAr : msgEn).setCancelable(cancelable)
				.setPositiveButton(Constants.LANG_ARA == lang ? R.string.ok_ar : R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (target != null) {
							ctx.startActivity(new Intent(ctx, target));
							ctx.finish();
						}
					}
				}).show();
	}

	/**
	 * The picture of an asset file (company icons are named "<CompanyID>.gif"), or null when there is none.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
