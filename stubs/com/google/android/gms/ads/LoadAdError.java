// Stand-in for the ads SDK's load error.
package com.google.android.gms.ads;

public class LoadAdError {
    /** The ads SDK's code for a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
