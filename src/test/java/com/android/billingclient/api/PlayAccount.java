/*
 * Lets tests put purchases into BillingClient.owned, grouped by product type, and read or empty
 * them afterwards. Other code can then act on those purchases through the same static map.
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Test code alone: the one way to make the billing stand-in's Play account own a paid purchase. */
public final class PlayAccount {
    private PlayAccount() {}

    /**
     * Builds a purchased Purchase whose token is "token-" plus the id, so every id gets its own
     * token. It is added to the list for productType, so it must be one of the map's existing
     * types.
     */
    public static Purchase own(String productType, String productId, boolean acknowledged) throws JSONException {
        Purchase purchase = new Purchase(new JSONObject()
                .put("productId", productId)
                .put("purchaseToken", "token-" + productId)
                .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("acknowledged", acknowledged)
                .toString(), "signature");
        BillingClient.owned.get(productType).add(purchase);
        return purchase;
    }

    public static boolean owns(Purchase purchase) {
        // Searches every product type's list, so a consumed purchase counts as gone only once it
        // has left all of them.
        return BillingClient.owned.values().stream().anyMatch(purchases -> purchases.contains(purchase));
    }

    public static void clear() {
        // Empties each list but keeps the type keys, so own can still add under any type
        // afterwards.
        BillingClient.owned.values().forEach(List::clear);
    }
}
