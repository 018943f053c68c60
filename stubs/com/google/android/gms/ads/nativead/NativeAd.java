// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

// The blank native ad: every asset is null.
public class NativeAd {
    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    /**
     * Releases nothing; this blank ad has no media content, images or extras to free.
     */
    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
