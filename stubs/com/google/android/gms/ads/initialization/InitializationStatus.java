/* Stand-in for the AdMob SDK (not rebuilt here): ads never fill. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
