/* Stand-in for the AdMob SDK (not rebuilt here): ads never fill. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void B() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void g() {
    }

    public void h() {
    }

    public void o() {
    }
}
