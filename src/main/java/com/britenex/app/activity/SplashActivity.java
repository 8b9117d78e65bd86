package com.britenex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.britenex.app.utils.ConnectionServiceUtils;

/**
 * The launcher. It registers the device with the server (the reply key becomes the objectid of
 * later requests), marks the app as running so MainActivity builds its screen, opens it and ends.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionServiceUtils.sentGCMObjectIdToServer(getApplicationContext(),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        MainActivity.isRunning = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
