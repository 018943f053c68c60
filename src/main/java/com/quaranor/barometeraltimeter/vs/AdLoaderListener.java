package com.quaranor.barometeraltimeter.vs;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The home screen's native ad loader listener: logs a failed load.
 */
public class AdLoaderListener extends AdListener {
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("AdLoader", "Native ad failed to load: " + loadAdError.getMessage());
    }
}
