/*
 * Holds one shared helper with at most one loaded interstitial. loadInterstitial fills that slot
 * asynchronously. showInterstitial empties the slot before showing, so each ad is shown only once.
 * When the ad is dismissed, it runs the listener and, if asked, starts the next load. If nothing
 * has loaded yet, showInterstitial just runs the listener.
 */
package com.raltetec.tatoos;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.raltetec.boyshairstylephotoeditor.R;

/**
 * Keeps at most one loaded interstitial. Without a loaded ad the caller goes on at once.
 */
public class InterstitialAdHelper {
    private static InterstitialAdHelper instance;
    private InterstitialAd interstitialAd;

    public interface AdClosedListener {
        void onAdClosed();
    }

    public static synchronized InterstitialAdHelper getInstance() {
        if (instance == null) {
            instance = new InterstitialAdHelper();
        }
        return instance;
    }

    public void loadInterstitial(Activity activity) {
        // A load is skipped only when an ad is already waiting; the slot is filled when the load
        // completes, not when it starts.
        if (interstitialAd != null) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * reloadAfter loads the next ad once this one is dismissed. With show false, or no ad loaded,
     * the listener runs at once.
     */
    public void showInterstitial(final Activity activity, final AdClosedListener listener,
                                 final boolean reloadAfter, boolean show) {
        if (!show || interstitialAd == null) {
            listener.onAdClosed();
            return;
        }
        InterstitialAd ad = interstitialAd;
        // Because the slot is emptied first, a second call while this ad is on screen runs its
        // listener straight away instead of reusing the same ad.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The listener runs from dismissal, so the caller's next step waits until the user
                // closes the ad.
                listener.onAdClosed();
                if (reloadAfter) {
                    loadInterstitial(activity);
                }
            }
        });
        ad.show(activity);
    }
}
