/*
 * Splash screen that waits splashDelay milliseconds, then moves on to PhotoPickerActivity, showing
 * an interstitial first when the remote StartSplash flag is true. While the screen is paused,
 * navigation is put off: continueToMain sets pendingNavigation, and onResume runs it again, so the
 * next screen is never started from the background. onDestroy removes the posted runnable so that
 * a closed splash cannot navigate later.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.raltetec.boyshairstylephotoeditor.R;

public class SplashActivity extends AppCompatActivity {
    private boolean pendingNavigation = false;
    private boolean paused = false;
    private Runnable delayedRunnable;
    /**
     * 3500 ms, which gives the interstitial loaded in initAds time before the timeout.
     */
    private long splashDelay = 3500; //ms
    /**
     * A Handler made without a Looper uses the thread that creates it, here the main thread that
     * builds the activity.
     */
    private Handler handler = new Handler();

    private void onSplashTimeout() {
        continueToMain();
    }

    private void continueToMain() {
        if (paused) {
            pendingNavigation = true;
        } else {
            if (BoyHairApplication.remoteConfig.getBoolean(
                    "com_raltetec_boyshairstylephotoeditor_StartSplash")) {
                InterstitialAdHelper.getInstance().showInterstitial(this, new InterstitialAdHelper.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        // showSplashAd is set to true on both paths before the picker opens.
                        BoyHairApplication.showSplashAd = true;
                        openPhotoPicker();

                    }
                }, true, true);
            } else {
                BoyHairApplication.showSplashAd = true;
                openPhotoPicker();
            }
        }
    }

    private void openPhotoPicker() {
        startActivity(new Intent(this, PhotoPickerActivity.class));
        // Finishing here means Back from the picker does not return to the splash.
        finish();
    }

    private void initAds() {
        if (BoyHairApplication.remoteConfig.getBoolean(
                "com_raltetec_boyshairstylephotoeditor_StartSplash")) {
            // The interstitial is preloaded only when the same flag will later show it.
            InterstitialAdHelper.getInstance().loadInterstitial(this);
        }
        NativeAdHelper.getInstance().initialize(this);
    }

    public void scheduleSplashTimeout() {
        delayedRunnable = () -> onSplashTimeout();
        handler.postDelayed(delayedRunnable, splashDelay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);
        initAds();
        scheduleSplashTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (pendingNavigation) {
            pendingNavigation = false;
            continueToMain();
        }
    }
}
