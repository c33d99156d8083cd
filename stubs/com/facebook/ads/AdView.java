/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): ads never fill. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        config.noFill(this);
    }
}
