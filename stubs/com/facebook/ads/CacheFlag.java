// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): what an ad caches ahead.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
