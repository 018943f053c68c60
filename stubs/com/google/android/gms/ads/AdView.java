// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    // The blank banner keeps the size's height (in dp) as its minimum height.
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }
}
