/* Stand-in for the AdMob SDK (not rebuilt here): ads never fill. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void d() {
    }

    public void e() {
    }
}
