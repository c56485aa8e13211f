// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): an interstitial that never loads.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

/**
 * Full-screen ad; a load never fills, so isAdLoaded() stays false.
 */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Requests nothing, unlike the SDK.
     */
    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
