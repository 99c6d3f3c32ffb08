/*
 * Stand-in for the StartApp ad SDK's StartAppAd (com.startapp.android.publish), which is not
 * served. The ad service is not rebuilt: no ad is fetched or shown, and the calling screen
 * simply goes on.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    private static final String TAG = "StartAppAd";
    private static boolean autoInterstitialEnabled = true;

    /** Turns off the interstitials the SDK would show by itself between screens. */
    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    /** Would cover the activity with a splash ad; without an ad service it shows nothing. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        // The config and saved state are ignored, and the interstitial flag only changes this log
        // line.
        Log.i(TAG, "no ad service: splash skipped"
                + (autoInterstitialEnabled ? "" : " (auto interstitials off)"));
    }
}
