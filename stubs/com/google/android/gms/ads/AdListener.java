// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): the listener of an ad.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad; the stand-in only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
