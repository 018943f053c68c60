// Stand-in for billingclient (not served here): answers unpaid, nothing is ever bought through it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Reports OK at once on the caller's thread; the real client binds to the Play service and
     * answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    /**
     * Always OK with no purchases, so nothing shows as owned; the real client returns the
     * account's purchases.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details);
    }

    // The flow starts (OK); with no store here, it then ends as cancelled by the user,
    // reported later on the main looper.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
