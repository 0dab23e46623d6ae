/* Stand-in for Google Play Billing (billing library 7, not served here): a product's details, built from its id and
 * type; toString() shows the JSON in the form that GooglePayAgent reads. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductDetails {
    private final String productId;
    private final JSONObject parsedJson;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        parsedJson = new JSONObject(Map.of("productId", productId, "type", productType));
        subscriptionOfferDetails = BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":base-offer"))
                : null;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + parsedJson + "', parsedJson=" + parsedJson + "}";
    }
}
