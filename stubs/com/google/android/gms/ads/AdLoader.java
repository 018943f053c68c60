// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    // Hands a blank native ad (no assets) to the forNativeAd listener, synchronously.
    public void loadAd(AdRequest request) {
        nativeAdListener.onNativeAdLoaded(new NativeAd());
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}
