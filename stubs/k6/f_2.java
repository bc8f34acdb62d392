// Stand-in for the consent SDK's entry point, with no consent server: no form can be loaded.
package k6;

import android.content.Context;

public class f_2 {
    public interface b_2 {
        void a(k6.b_2 consentForm);
    }

    public interface a_2 {
        void b(e_2 formError);
    }

    public static c_2 a(Context context) {
        return new c_2();
    }

    public static void b(Context context, b_2 success, a_2 failure) {
        failure.b(new e_2("No consent form available"));
    }
}
