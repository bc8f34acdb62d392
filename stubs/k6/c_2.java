// Stand-in for the consent SDK's consent information, with no consent server: the update succeeds,
// no form is available and consent is not required.
package k6;

import android.app.Activity;

public class c_2 {
    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }

    /** Whether a consent form is available. */
    public boolean a() {
        return false;
    }

    /** Requests a consent information update. */
    public void b(Activity activity, d_2 params, b_2 success, a_2 failure) {
        success.a();
    }

    /** Consent status: 1, not required. */
    public int c() {
        return 1;
    }
}
