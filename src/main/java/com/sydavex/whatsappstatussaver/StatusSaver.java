/*
 * Initialises the Mobile Ads SDK once per process, using the app id from string resources, before
 * any activity starts.
 */
package com.sydavex.whatsappstatussaver;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class StatusSaver extends Application {

    private final String TAG = StatusSaver.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, " initialise");

        MobileAds.initialize(this, getString(R.string.ad_app_id));
    }
}
