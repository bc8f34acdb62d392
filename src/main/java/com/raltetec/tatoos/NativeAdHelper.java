/*
 * One shared helper that initializes the Mobile Ads SDK, loads native ads with the application
 * context and keeps the most recent one. It also shows a loaded ad's headline in a container.
 * initialize comes before loading, and loadNativeAd answers through its callback.
 */
package com.raltetec.tatoos;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.raltetec.boyshairstylephotoeditor.R;

/**
 * Loads native ads and puts them into a screen's ad slot.
 */
public class NativeAdHelper {
    private static NativeAdHelper instance;
    private NativeAd cachedAd;

    public interface NativeAdCallback {
        void onNativeAdLoaded(NativeAd ad);

        void onNativeAdFailed();
    }

    public static synchronized NativeAdHelper getInstance() {
        if (instance == null) {
            instance = new NativeAdHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        MobileAds.initialize(context);
    }

    /**
     * With useCache, an ad loaded before is handed on again; otherwise a new one is loaded.
     */
    public void loadNativeAd(final NativeAdCallback callback, boolean useCache) {
        // Here the callback runs at once, on the caller's thread; a fresh load calls back later.
        if (useCache && cachedAd != null) {
            callback.onNativeAdLoaded(cachedAd);
            return;
        }
        // This relies on BoyHairApplication.onCreate having run, otherwise the context is null.
        // Using the application keeps the loader from holding an activity.
        Context context = BoyHairApplication.getInstance();
        new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(ad -> {
                    // Each newly loaded ad replaces the cached one, so a later useCache call gets
                    // the newest.
                    cachedAd = ad;
                    callback.onNativeAdLoaded(ad);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failure leaves the cached ad as it was and is not retried.
                        callback.onNativeAdFailed();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void showNativeAd(NativeAd ad, FrameLayout container, Activity activity) {
        TextView headline = new TextView(activity);
        headline.setText(ad.getHeadline());
        // Earlier content is removed first, so repeated calls leave one headline. Only the
        // headline text of the ad is shown.
        container.removeAllViews();
        container.addView(headline);
        container.setVisibility(View.VISIBLE);
    }
}
