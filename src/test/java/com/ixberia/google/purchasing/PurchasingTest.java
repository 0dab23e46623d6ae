/*
 * Runs Purchasing against the billing classes in com.android.billingclient.api under Robolectric.
 * Each test drives Purchasing's static entry points, or the GooglePayAgent held in its private
 * field. The test then checks the callbacks that the IGP_IAP game gets, in the order they arrive,
 * together with the Unity log lines and toasts. PlayAccount decides what the account owns before
 * or during a test, and setUp clears it so no purchase carries over from one test to the next.
 */
package com.ixberia.google.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayAccount;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchasingTest {
    /**
     * Three products. Going by the assertions below, ProductType 1 and 0 both give "inapp" and 3
     * gives "subs". Type 1 (gems) is consumed, while type 0 (noads) is acknowledged and is the
     * kind a reset consumes.
     */
    private static final String CONFIG = "{\"iAPConfig\":[{\"Product_ID\":\"gems\",\"ProductType\":1},"
            + "{\"Product_ID\":\"noads\",\"ProductType\":0},{\"Product_ID\":\"vip\",\"ProductType\":3}]}";

    /**
     * Each callback is recorded as its name followed by its arguments, so a test can compare the
     * whole sequence with one list.
     */
    private final List<String> heard = new ArrayList<>();
    private final IGP_IAP game = new IGP_IAP() {
        public void OnInitialized(String productDetails) { heard.add("OnInitialized " + productDetails); }
        public void OnInitializeFailed(String error) { heard.add("OnInitializeFailed " + error); }
        public void OnQueryPurchasesOk() { heard.add("OnQueryPurchasesOk"); }
        public void OnPurchaseFailed(String productID, String failureReason) { heard.add("OnPurchaseFailed " + productID + " " + failureReason); }
        public void ProcessPurchase(String json) { heard.add("ProcessPurchase " + json); }
    };

    @Before
    public void setUp() {
        // A created, started and resumed activity, set before anything calls Purchasing.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayAccount.clear();
    }

    private void initialize(String config, int reset) {
        Purchasing.initialize(game, config, reset);
        // Billing results are delivered through the main looper. Idling it runs every queued
        // callback, so heard is complete once initialize returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the private static _googlePayAgent by reflection, so tests can call its listener
     * methods directly. Renaming that field breaks every test that uses this.
     */
    private static GooglePayAgent agent() throws Exception {
        Field field = Purchasing.class.getDeclaredField("_googlePayAgent");
        field.setAccessible(true);
        return (GooglePayAgent) field.get(null);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void assertInitializedWithTheThreeProducts(String heard) throws Exception {
        assertTrue(heard, heard.startsWith("OnInitialized "));
        // The payload is a JSON array of strings, and each string is itself a product-details JSON
        // object.
        JSONArray details = new JSONArray(heard.substring("OnInitialized ".length()));
        List<String> products = new ArrayList<>();
        for (int i = 0; i < details.length(); i++) {
            JSONObject product = new JSONObject(details.getString(i));
            products.add(product.getString("productId") + ":" + product.getString("type"));
        }
        // Sorting makes the check independent of the order in which the product details are
        // reported.
        Collections.sort(products);
        assertEquals(Arrays.asList("gems:inapp", "noads:inapp", "vip:subs"), products);
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initializeReportsTheProductsThenQueryPurchasesOkAndHandsTheReferrerToUnity() throws Exception {
        initialize(CONFIG, 0);

        // Exactly two callbacks are expected: the product details first, then the end of the
        // purchase query.
        assertEquals(2, heard.size());
        assertInitializedWithTheThreeProducts(heard.get(0));
        assertEquals("OnQueryPurchasesOk", heard.get(1));
        // The referrer text reaches Unity as an AdLog call whose argument is "==Google Pay"
        // followed directly by the text from GooglePlayInstallReferrer.
        assertTrue(unityMessages().toString(), unityMessages().contains(
                "P_SDK/NativeCallBack.AdLog(==Google Payinstall referrer:utm_source=google-play&utm_medium=organic)"));
    }

    @Test
    public void anUnreadableConfigIsOnlyLoggedAndAFailedOrLostConnectionReportsInitializeFailed() throws Exception {
        // Truncated JSON. Neither initialize nor the following buy may produce any callback.
        initialize("{\"iAPConfig\":", 0);
        Purchasing.buy("gems");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), heard);

        initialize(CONFIG, 0);
        heard.clear();
        // Calls the listener directly. A failed setup reports the BillingResult's string form,
        // while a lost connection reports a fixed text.
        agent().onBillingSetupFinished(result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE));
        agent().onBillingServiceDisconnected();
        assertEquals(Arrays.asList("OnInitializeFailed " + result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),
                "OnInitializeFailed onBillingServiceDisconnected"), heard);
    }

    @Test
    public void buyOnAnUnpaidAccountFailsAsCanceledAndAnUnknownIdDoesNothing() {
        initialize(CONFIG, 0);
        heard.clear();

        // The account owns nothing, so each purchase flow comes back as USER_CANCELED. An id
        // missing from CONFIG reports nothing at all.
        Purchasing.buy("gems");
        shadowOf(Looper.getMainLooper()).idle();
        Purchasing.buy("vip");
        shadowOf(Looper.getMainLooper()).idle();
        Purchasing.buy("unknown");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("OnPurchaseFailed gems USER_CANCELED", "OnPurchaseFailed vip USER_CANCELED"), heard);
    }

    @Test
    public void aPaidPurchaseIsConsumedOrAcknowledgedAsItsTypeSaysThenReported() throws Exception {
        initialize(CONFIG, 0);
        heard.clear();
        Purchase gems = PlayAccount.own(BillingClient.ProductType.INAPP, "gems", false);
        Purchase noads = PlayAccount.own(BillingClient.ProductType.INAPP, "noads", false);
        Purchase vip = PlayAccount.own(BillingClient.ProductType.SUBS, "vip", false);

        // All three purchases are delivered as one OK update, which is the path a completed
        // purchase flow takes.
        agent().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(gems, noads, vip));

        // gems is consumed and so removed from the account, while noads and vip are acknowledged.
        // All three are still reported, in the order they were delivered.
        assertFalse(PlayAccount.owns(gems));
        assertTrue(noads.isAcknowledged());
        assertTrue(vip.isAcknowledged());
        assertEquals(Arrays.asList("ProcessPurchase " + gems.getOriginalJson(), "ProcessPurchase " + noads.getOriginalJson(),
                "ProcessPurchase " + vip.getOriginalJson()), heard);

        heard.clear();
        // A purchase that is already acknowledged is reported without a second acknowledgement.
        Purchase acknowledged = PlayAccount.own(BillingClient.ProductType.INAPP, "noads", true);
        agent().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(acknowledged));
        assertEquals(Collections.singletonList("ProcessPurchase " + acknowledged.getOriginalJson()), heard);
    }

    @Test
    public void ownedPurchasesAreReportedAfterQueryPurchasesOkAndResetConsumesAnOwnedNonConsumable() throws Exception {
        Purchase gems = PlayAccount.own(BillingClient.ProductType.INAPP, "gems", false);
        Purchase vip = PlayAccount.own(BillingClient.ProductType.SUBS, "vip", true);
        initialize(CONFIG, 0);
        // subList(1, ...) skips the OnInitialized entry. Purchases owned before initialize are
        // reported only after OnQueryPurchasesOk.
        assertEquals(Arrays.asList("OnQueryPurchasesOk", "ProcessPurchase " + gems.getOriginalJson(),
                "ProcessPurchase " + vip.getOriginalJson()), heard.subList(1, heard.size()));

        PlayAccount.clear();
        heard.clear();
        Purchase noads = PlayAccount.own(BillingClient.ProductType.INAPP, "noads", true);
        // reset 1 consumes the owned non-consumable and shows a toast, and the consumed purchase
        // is not reported to the game.
        initialize(CONFIG, 1);
        assertFalse(PlayAccount.owns(noads));
        assertEquals("重置非消耗项成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("OnQueryPurchasesOk"), heard.subList(1, heard.size()));
    }

    @Test
    public void anOwnedAcknowledgedConsumableIsConsumedWithoutHoldingBackTheOtherPurchases() throws Exception {
        Purchase gems = PlayAccount.own(BillingClient.ProductType.INAPP, "gems", true);
        Purchase noads = PlayAccount.own(BillingClient.ProductType.INAPP, "noads", false);

        initialize(CONFIG, 0);

        // gems is consumed even though it was already acknowledged, and it is not reported. noads
        // is still reported after it.
        assertFalse(PlayAccount.owns(gems));
        assertEquals(Arrays.asList("OnQueryPurchasesOk", "ProcessPurchase " + noads.getOriginalJson()),
                heard.subList(1, heard.size()));
    }

    @Test
    public void reInitConnectsAgainAndReportsEachProductAndQueryPurchasesOkOnce() throws Exception {
        initialize(CONFIG, 0);
        heard.clear();

        // A second connection must not repeat the callbacks: each one arrives once, just as on the
        // first initialize.
        Purchasing.reInit();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        assertInitializedWithTheThreeProducts(heard.get(0));
        assertEquals("OnQueryPurchasesOk", heard.get(1));
    }

    @Test
    public void aMessageFromGooglePayAgentReachesUnitySendMessage() {
        assertTrue(GooglePayAgent.CallUnity("OnPay", "done"));
        // A call reaches Unity as the log line "P_SDK/NativeCallBack." plus the method name, with
        // the argument in parentheses.
        assertEquals("P_SDK/NativeCallBack.OnPay(done)", unityMessages().get(unityMessages().size() - 1));
    }
}
