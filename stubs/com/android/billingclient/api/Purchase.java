// Stand-in for billingclient (not served here): answers unpaid, nothing is ever bought through it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Read from plain JSON keys: "purchaseState" (int), "acknowledged" (boolean),
// "purchaseToken" (string), "productIds" (string array).
public class Purchase {
    private final int purchaseState;
    private final boolean acknowledged;
    private final String purchaseToken;
    private final List<String> products = new ArrayList<>();

    /**
     * Ignores the signature and throws on any missing key, unlike Play Billing, which keeps the
     * signature and falls back on defaults.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        purchaseState = json.getInt("purchaseState");
        acknowledged = json.getBoolean("acknowledged");
        purchaseToken = json.getString("purchaseToken");
        JSONArray ids = json.getJSONArray("productIds");
        for (int i = 0; i < ids.length(); i++) {
            products.add(ids.getString(i));
        }
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
