/*
 * Wraps Audience Network ad calls for every screen through one shared instance. Banners and native
 * ads are built fresh on each call into the caller's layout and never kept. One interstitial is
 * kept and reused: loadInterstitial creates and loads it, showInterstitial and startWithAd show it
 * when isInterstitialReady, and the dismiss listener reloads it. startWithAd parks its intent in
 * pendingIntent and pendingActivity, and startPending starts it once when the ad is dismissed or
 * errors. Each SDK call logs a RuntimeException instead of letting it escape.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * Audience Network ads shared by all screens (through First.adManager): banners, a native ad and
 * one interstitial. Placement ids are string resources. When no ad is loaded every call does
 * nothing visible, and startWithAd starts its intent at once.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /**
     * The context later interstitials are created with; it is the one given to the constructor
     * until setContext replaces it.
     */
    private Context context;
    private InterstitialAd interstitialAd;
    /**
     * True from loadAd until onAdLoaded or onError; it stops overlapping loads of the
     * interstitial.
     */
    private boolean loading;
    /** Started when the interstitial shown by startWithAd closes. */
    private Intent pendingIntent;
    private Activity pendingActivity;

    public AdManager(Context context) {
        this.context = context;
        try {
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.initialize(context);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Audience Network not available", e);
        }
    }

    /** Binds later loads to the current screen. */
    public void setContext(Context context) {
        this.context = context;
    }

    /** Starts loading the interstitial unless one is loaded or loading. */
    public void loadInterstitial() {
        if (loading || (interstitialAd != null && interstitialAd.isAdLoaded())) {
            return;
        }
        if (interstitialAd != null) {
            // The previous ad is destroyed before it is replaced, so only one interstitial object
            // is held at a time.
            interstitialAd.destroy();
        }
        try {
            interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_id));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startPending();
                    // Reloading right after dismissal means the next Back or startWithAd can show
                    // an ad without waiting.
                    loadInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loading = false;
                    Log.e(TAG, "Interstitial: " + adError.getErrorMessage());
                    // Starting the pending intent on error as well keeps a navigation from
                    // startWithAd from being lost when the ad cannot be shown.
                    startPending();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loading = false;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            loading = true;
            interstitialAd.loadAd();
        } catch (RuntimeException e) {
            loading = false;
            // Clearing the reference makes isInterstitialReady false, so later calls fall back to
            // starting intents directly and retry loading.
            interstitialAd = null;
            Log.e(TAG, "Interstitial not loaded", e);
        }
    }

    /** Shows the interstitial when one is loaded, else starts loading one for next time. */
    public void showInterstitial(Activity activity) {
        if (isInterstitialReady()) {
            interstitialAd.show();
        } else {
            // A missing or unloaded ad triggers a load, so one may be ready for the next call.
            loadInterstitial();
        }
    }

    /**
     * Starts the intent from the activity: after the interstitial closes when one is loaded,
     * otherwise at once.
     */
    public void startWithAd(Intent intent, Activity activity) {
        if (isInterstitialReady()) {
            // The intent is parked before show so the dismiss or error callback can find it.
            pendingIntent = intent;
            pendingActivity = activity;
            if (interstitialAd.show()) {
                return;
            }
            // show returned false, so no dismiss callback will come; the intent is cleared and
            // started directly below.
            pendingIntent = null;
            pendingActivity = null;
        }
        activity.startActivity(intent);
        // Loading after a direct start prepares an interstitial for the next call;
        // loadInterstitial returns early if one is already loaded or loading.
        loadInterstitial();
    }

    public void showBanner(Activity activity, LinearLayout layout) {
        addBanner(activity, layout, AdSize.BANNER_HEIGHT_50);
    }

    /** A banner of about the given height: a rectangle from 250dp, a tall banner from 90dp. */
    public void showLargeBanner(Activity activity, LinearLayout layout, int heightDp) {
        // For example, 300dp gives the 250 rectangle, 120dp the 90 banner and 60dp the 50 banner.
        AdSize size = heightDp >= 250 ? AdSize.RECTANGLE_HEIGHT_250
                : heightDp >= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
        addBanner(activity, layout, size);
    }

    /** A native ad, rendered into the layout at the given height once it loads. */
    public void showNativeAd(final Activity activity, final LinearLayout layout, final int heightDp) {
        if (activity == null || layout == null) {
            return;
        }
        try {
            final NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.fb_native_id));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "Native: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the ad created in this call is rendered; callbacks for any other ad
                    // object are ignored.
                    if (ad != nativeAd) {
                        return;
                    }
                    View adView = NativeAdView.render(activity, nativeAd);
                    layout.removeAllViews();
                    layout.addView(adView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, heightDp)));
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
        } catch (RuntimeException e) {
            Log.e(TAG, "Native ad not loaded", e);
        }
    }

    private void addBanner(Activity activity, LinearLayout layout, AdSize size) {
        if (activity == null || layout == null) {
            return;
        }
        try {
            AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_id), size);
            layout.removeAllViews();
            layout.addView(adView);
            adView.loadAd();
        } catch (RuntimeException e) {
            Log.e(TAG, "Banner not loaded", e);
        }
    }

    private boolean isInterstitialReady() {
        // An ad that is loaded but invalidated counts as not ready, so it is never shown.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    private void startPending() {
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            Activity activity = pendingActivity;
            // The fields are cleared before startActivity, so a second callback cannot start the
            // same intent twice.
            pendingIntent = null;
            pendingActivity = null;
            activity.startActivity(intent);
        }
    }

    private static int dpToPx(Context context, int dp) {
        // Multiplies dp by the screen density and rounds; 50dp at density 2.625 gives 131.25,
        // which rounds to 131.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
