/*
 * Runs once per process to store the Application in a static field, replace the default font and
 * start the Mobile Ads SDK.
 */
package com.zenrovo.fancode;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApp extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // Use the default font for the whole app
        FontsOverride.setDefaultFont(this, "SERIF", "nunito_sans.ttf");
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

    /**
     * Null until onCreate has run.
     */
    static MyApp instance;
    public static MyApp getInstance() { return instance; }
}
