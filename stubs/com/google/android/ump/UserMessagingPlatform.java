/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** The platform: no consent form is needed, so it is dismissed at once without an error. */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onDismissed) {
        onDismissed.onConsentFormDismissed(null);
    }
}
