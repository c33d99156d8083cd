/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package z5;

/** The request parameters, with their builder. */
public class d_2 {
    public static class a_2 {
        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
