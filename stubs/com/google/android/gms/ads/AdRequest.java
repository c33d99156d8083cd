/* Stand-in for the AdMob SDK (not rebuilt here): ads never fill. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
