/*
 * Reports billing connection events only to the error log, under the tag Billing. It keeps no
 * state, so nothing else can read from it whether setup succeeded.
 */
package com.quaranor.barometeraltimeter.vs;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Handed to the billing client's startConnection: logs setup and disconnection.
 */
public class InAppBillingSetupListener implements BillingClientStateListener {
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Logs the numeric response code, for example 0 for BillingResponseCode.OK.
        Log.e("Billing", "Setup finished: " + billingResult.getResponseCode());
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e("Billing", "Service disconnected");
    }
}
