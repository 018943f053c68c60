// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The adaptive size here fixes the height at 50, where the SDK derives it per device.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }
}
