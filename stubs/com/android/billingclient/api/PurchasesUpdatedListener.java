// Stand-in for billingclient (not served here): answers unpaid, nothing is ever bought through it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
