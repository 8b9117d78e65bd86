package com.britenex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britenex.app.global.Constants;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;

/**
 * The launcher: marks the app as running so MainActivity builds its screen, restores the device
 * key that the server gave on an earlier start, opens MainActivity and ends.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.isRunning = true;
        String deviceKey = SharedPreferencesGlobalUtil.getValue(this, Constants.REG_ID_RECEIVED_FROM_SERVER);
        if (ConnectionServiceUtils.OBJECTID_PARSE.isEmpty() && deviceKey != null) {
            ConnectionServiceUtils.OBJECTID_PARSE = deviceKey;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
