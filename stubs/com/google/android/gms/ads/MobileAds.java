// Stand-in for the ads SDK's entry point: there is no ad server here, so starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
