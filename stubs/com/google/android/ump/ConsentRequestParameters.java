/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package com.google.android.ump;

/** The request parameters, with their builder. */
public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
