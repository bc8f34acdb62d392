// Stand-in for the ads SDK's ad size: an anchored adaptive banner as wide as asked, 50 dp high.
package j3;

import android.content.Context;

public class g_2 {
    private final int width;
    private final int height;

    private g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp, 50);
    }

    /** Height in dp. */
    public int b() {
        return height;
    }
}
