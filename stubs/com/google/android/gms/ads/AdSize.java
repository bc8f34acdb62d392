// Stand-in for the ads SDK's ad size: an anchored adaptive banner as wide as asked, 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
