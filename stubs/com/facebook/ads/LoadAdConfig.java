/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): ads never fill. */
package com.facebook.ads;

/** What buildLoadAdConfig() builds: the listener of one load, which is told of no fill. */
public class LoadAdConfig {
    private AdListener listener;

    public LoadAdConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }

    void noFill(Ad ad) {
        if (listener != null) {
            listener.onError(ad, new AdError("No fill"));
        }
    }
}
