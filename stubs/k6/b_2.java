// Stand-in for the consent SDK's consent form: showing it ends at once with no error.
package k6;

import android.app.Activity;

public class b_2 {
    public interface a_2 {
        void a(e_2 formError);
    }

    public void a(Activity activity, a_2 dismissedListener) {
        dismissedListener.a(null);
    }
}
