// Stand-in for the ads SDK's banner view: there is no ad server here, so it loads no ad and stays empty.
package j3;

import android.content.Context;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {
    private String adUnitId;
    private g_2 adSize;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    /** Load: no fill, nothing is shown. */
    public void b(f_2 request) {
    }

    /** Resume. */
    public void d() {
    }

    /** Pause. */
    public void c() {
    }

    /** Destroy. */
    public void a() {
        removeAllViews();
    }
}
