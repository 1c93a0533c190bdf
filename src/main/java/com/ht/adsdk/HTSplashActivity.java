/*
 * launch counts one resume ad in HTMonitor.resumeAdCount and starts this activity from the
 * Application in a new task, which a start from a non-activity context requires. The activity
 * shows its splash layout and posts finish to the main looper after SHOW_MILLIS, that is, after 2
 * s.
 */
package com.ht.adsdk;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ht.adsdk.core.config.HTMonitor;

import ad.splash.NoSplashActivity;

/**
 * The SDK's splash, shown when the game returns from the background; it finishes itself.
 */
public class HTSplashActivity extends NoSplashActivity {

    public static final long SHOW_MILLIS = 2000L;

    public static void launch(Application application) {
        HTMonitor.resumeAdCount++;
        Intent intent = new Intent(application, HTSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_ht_adsdk_layout_splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, SHOW_MILLIS);
    }
}
