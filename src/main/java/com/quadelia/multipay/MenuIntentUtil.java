/*
 * Static helpers that move between the app's four menu screens. Each one builds an explicit intent
 * to its target activity, starts it with FLAG_ACTIVITY_REORDER_TO_FRONT and then finishes the
 * calling screen. The passed context must be an Activity, because each method casts it to call
 * finish(); any other Context fails with ClassCastException.
 */
package com.quadelia.multipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadelia.multipay.activity.AboutActivity;
import com.quadelia.multipay.activity.ContactActivity;
import com.quadelia.multipay.activity.HomeActivity;
import com.quadelia.multipay.activity.MultiPaymentActivity;

public class MenuIntentUtil extends Activity
{
    public static final void startHome(Context context)
    {
        Intent intent = new Intent(context,
                HomeActivity.class);
        // setFlags replaces any earlier flags, and REORDER_TO_FRONT brings an existing
        // HomeActivity in the task forward instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static final void startMultipay(Context context)
    {
        Intent intent = new Intent(context,
                MultiPaymentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
    public static final void startAboutUs(Context context)
    {
        Intent intent = new Intent(context,
                AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
    public static final void startContactUs(Context context)
    {
        Intent intent = new Intent(context,
                ContactActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
