/* Stand-in for Google Play Billing (billing library 7, not served here): a listener that it calls. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
