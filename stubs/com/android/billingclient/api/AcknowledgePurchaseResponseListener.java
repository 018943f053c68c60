// Stand-in for billingclient (not served here): answers unpaid, nothing is ever bought through it.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
