/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package com.google.android.ump;

/** The consent form: only its dismissal listener is used. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
