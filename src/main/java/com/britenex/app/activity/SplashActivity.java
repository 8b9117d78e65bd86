package com.britenex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: marks the app as running so MainActivity builds its screen, opens it and ends.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.isRunning = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
