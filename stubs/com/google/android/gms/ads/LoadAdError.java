/* Stand-in for the AdMob SDK (not rebuilt here): ads never fill. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
