// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the ad events the app listens for.
package com.google.android.gms.ads;

public class AdListener {
    /**
     * The stub has only onAdLoaded, while the SDK listener also has callbacks such as onAdClosed
     * and onAdFailedToLoad.
     */
    public void onAdLoaded() {
    }
}
