/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package com.google.android.ump;

/** A form error: its code and its message. */
public class FormError {
    public int getErrorCode() {
        return 0;
    }

    public String getMessage() {
        return "";
    }
}
