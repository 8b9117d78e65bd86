package com.britenex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Copies a bitmap into a w x h bitmap with rounded corners. The radius is in dp. A corner whose
 * "square" flag is set stays square.
 */
public class ImageCropUtil {

	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int radius, int w, int h,
			boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
		if (input == null || w <= 0 || h <= 0) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float roundPx = radius * context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFF000000);
		canvas.drawRoundRect(new RectF(0, 0, w, h), roundPx, roundPx, paint);
		if (squareTL) canvas.drawRect(0, 0, w / 2f, h / 2f, paint);
		if (squareTR) canvas.drawRect(w / 2f, 0, w, h / 2f, paint);
		if (squareBL) canvas.drawRect(0, h / 2f, w / 2f, h, paint);
		if (squareBR) canvas.drawRect(w / 2f, h / 2f, w, h, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, 0, 0, paint);
		return output;
	}
}
