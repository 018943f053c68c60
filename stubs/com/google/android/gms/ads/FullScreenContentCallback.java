// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public FullScreenContentCallback() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
