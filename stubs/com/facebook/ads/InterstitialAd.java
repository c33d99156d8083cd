/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): ads never fill. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.noFill(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
