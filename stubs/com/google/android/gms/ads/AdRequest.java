// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): an ad request.
package com.google.android.gms.ads;

/**
 * A request for an ad; the stand-in never fills one.
 */
public final class AdRequest {

    /** Error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Ignores the device, unlike the SDK.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
