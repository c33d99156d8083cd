/*
 * Shows banner and interstitial ads, with AdMob tried first and Facebook Audience Network as the
 * fallback, and starts both SDKs when the process starts. The banner helpers load an AdMob view,
 * and if that load fails they hide it and add a Facebook banner of matching size to the given
 * container. Interstitials are kept in two static fields shared by all activities. A failed AdMob
 * load clears its field and starts a Facebook load. showInterstitialAd shows whichever ad is
 * ready, and dismissing either ad starts a new AdMob load, so the cycle begins again with AdMob.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MyApp extends Application {


    /**
     * Non-null means an AdMob interstitial is ready to show. It is set only by a successful load
     * and cleared on a failed load or a failed show, and each later successful load replaces it.
     */
    private static com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    /**
     * A new instance replaces this field on each Facebook load, and it is shown only once
     * isAdLoaded reports true, so a failed or pending load is never shown.
     */
    private static InterstitialAd fbInterstitial;

    /**
     * The AdView must already be in the layout, and container only receives the fallback banner.
     * The listener is attached before loadAd so that a failure is always routed to the fallback.
     */
    public static void loadSmallBannerAd(Activity activity, AdView adView, LinearLayout container) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // GONE removes the failed view from the layout, so it takes up no space next to
                // the fallback banner added to container.
                adView.setVisibility(View.GONE);
                // Code to be executed when an ad request fails.
                loadFacebookBanner(activity, container);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }
        });;
        // A default request with no extra targeting, sent in the background by loadAd.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Builds a 50dp-high Facebook banner from the facebook_banner_ad string and appends it to
     * container. Container is made visible only when the ad loads. On error nothing changes, so
     * container keeps the visibility it already had.
     */
    public static void loadFacebookBanner(Activity activity, LinearLayout container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.facebook_banner_ad), AdSize.BANNER_HEIGHT_50);
        // The view is added before loading and each call appends a new one, so every fallback adds
        // one more child to container.
        container.addView(adView);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener reaches the banner only through the load config built here.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }
    /**
     * Called when an AdMob interstitial load fails. It replaces fbInterstitial with a new ad and
     * starts loading it, and the listener only logs each outcome, except on dismissal.
     */
    public static void loadFacebookInterstitial(Activity activity) {
        fbInterstitial = new InterstitialAd(activity, activity.getString(R.string.facebook_interstitial_id));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("ContentValues", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("ContentValues", "Interstitial ad dismissed.");
                // Once the Facebook ad is closed, the next attempt goes back to AdMob. If that
                // load fails, control comes back to loadFacebookInterstitial.
                loadAdMobInterstitial(activity);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ContentValues", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("ContentValues", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("ContentValues", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("ContentValues", "Interstitial ad impression logged!");
            }
        };
        // Load a new interstitial ad
        fbInterstitial.loadAd(
                fbInterstitial.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }
    /**
     * Loads an interstitial asynchronously with the unit id from R.string.interstitial. Nothing is
     * returned, and the result arrives only in the callback below.
     */
    public static void loadAdMobInterstitial(Activity activity){
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load an ad.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                activity,
                activity.getResources().getString(R.string.interstitial),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // Stored in the static field so a later showInterstitialAd from any
                        // activity can find it.
                        adMobInterstitial = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        // Clearing the field makes showInterstitialAd fall through to the Facebook
                        // branch, and the Facebook ad starts loading at once so it has time to be
                        // ready.
                        adMobInterstitial = null;
                        loadFacebookInterstitial(activity);
                    }
                });
    }
    /**
     * Follows the same flow as loadSmallBannerAd, but the fallback is a 250dp-high Facebook
     * rectangle.
     */
    public static void loadMediumBannerAd(Activity activity, com.google.android.gms.ads.AdView adView, LinearLayout container) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The failed AdMob view is removed from the layout before the rectangle is added
                // to container.
                adView.setVisibility(View.GONE);
                // Code to be executed when an ad request fails.
                loadFacebookMediumAd(activity,container);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdOpened() {
            }
        });
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

// Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Builds a medium rectangle with the facebook_medium_ad id, appends it to container and makes
     * container visible only when the ad loads.
     */
    public static void loadFacebookMediumAd(Activity activity, LinearLayout container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.facebook_medium_ad), AdSize.RECTANGLE_HEIGHT_250);
        container.addView(adView);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Shows the AdMob ad if one is held, otherwise the Facebook ad if it has finished loading, and
     * otherwise does nothing. Callers can therefore call it at any time without checking
     * readiness.
     */
    public  static void showInterstitialAd(Activity activity){
        if(adMobInterstitial!=null){
            // Set the ad's callback
            adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("ContentValues", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("ContentValues", "Ad dismissed fullscreen content.");
                    // Starts loading a fresh ad after each dismissal so one can be ready for the
                    // next call.
                    loadAdMobInterstitial(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Log.e("ContentValues", "Ad failed to show fullscreen content.");
                    // Cleared so the next call falls through to the Facebook branch.
                    adMobInterstitial = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("ContentValues", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("ContentValues", "Ad showed fullscreen content.");
                }
            });
            // The callback is attached before show so that dismissal and failure events are not
            // missed.
            adMobInterstitial.show(activity);
        }else if(fbInterstitial!=null && fbInterstitial.isAdLoaded()){
            fbInterstitial.show();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both SDKs are initialized once per process, before any activity asks for ads. The
        // completion callback is empty, so ad loads are not held back until initialization
        // finishes.
        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
}
