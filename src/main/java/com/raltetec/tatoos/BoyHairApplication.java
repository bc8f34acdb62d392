/*
 * Gives the app one reachable Application object, static flags, and a string-keyed bitmap map that
 * screens use to pass images to each other. The instance is set in onCreate, so getInstance
 * returns null until the Application has started.
 */
package com.raltetec.tatoos;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

/**
 * Holds the remote flags and the bitmaps handed from one screen to the next, such as the crop
 * result under "cutcrop".
 */
public class BoyHairApplication extends Application {
    private static BoyHairApplication instance;
    public static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    public static boolean showSplashAd = false;
    public static boolean skipNextAd = false;
    public static boolean hasMediaPermission = false;
    /**
     * Setting a key again replaces its bitmap. getBitmap returns null for a key that was never
     * set, or for any key after clearBitmapCache.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public static BoyHairApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void setBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    public void clearBitmapCache() {
        bitmapCache.clear();
    }
}
