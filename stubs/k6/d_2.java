// Stand-in for the consent SDK's request parameters, built by new d_2.a_2().b(underAge).a().
package k6;

/**
 * Unlike the SDK's parameters, no getter exposes the stored flag.
 */
public class d_2 {
    private final boolean tagForUnderAgeOfConsent;

    private d_2(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class a_2 {
        private boolean tagForUnderAgeOfConsent;

        public a_2 b(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public d_2 a() {
            return new d_2(tagForUnderAgeOfConsent);
        }
    }
}
