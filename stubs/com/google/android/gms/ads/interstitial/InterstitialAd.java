// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    // Hands a blank interstitial to onAdLoaded, synchronously.
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    // The blank ad reports shown, then dismissed, on the main looper as a real ad would.
    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(callback::onAdShowedFullScreenContent);
            handler.post(callback::onAdDismissedFullScreenContent);
        }
    }
}
