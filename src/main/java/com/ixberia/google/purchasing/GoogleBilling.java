/*
 * Drives Google Play in-app and subscription purchases through one shared instance. `initialize`
 * stores the current activity and the `IBilling` callback, parses the product configuration and,
 * only if parsing succeeds, starts a client connection. `BuyProduct` records the requested product
 * and the pass-through key, queries that product's details and launches the billing flow.
 * `onPurchasesUpdated` hands each returned purchase to its own `GoogleBilling_HandlePurchase`,
 * re-queries purchases for ownership errors, or reports a failure. This class never assigns
 * `billingClient`, so it must be non-null before `BuyProduct` runs, and `iBilling` must be set by
 * `initialize` before `ShowLog` is called.
 */
package com.ixberia.google.purchasing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.ixberia.sdk.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleBilling {
    /**
     * Tag used for every Logcat line written by this class.
     */
    private static String TAG = "==GoogleBilling:";

    public List<QueryProductDetailsParams.Product> Inappproducts = new ArrayList<QueryProductDetailsParams.Product>();

    public List<QueryProductDetailsParams.Product> Subsproducts = new ArrayList<QueryProductDetailsParams.Product>();

    /* 商品元组列表 */
    public Map<String, ProductDefinition> productDefinitions = new ArrayMap<String, ProductDefinition>();

    private Activity _activity;

    /* 尚未完成的交易清单 */
    public Map<String, GoogleBilling_HandlePurchase> handlePurchaseMap = new HashMap<String, GoogleBilling_HandlePurchase>();

    /* 当前购买的商品ID */
    private String nowBuyId = "";

    /**
     * Pass-through key from the last `BuyProduct` call, read later by the asynchronous
     * product-details listener.
     */
    private String obfuscatedAccountId = "";

    /**
     * Dereferenced by `BuyProduct` for both the details query and the billing flow.
     */
    public BillingClient billingClient;

    /* 是否重置非消耗型项目 */
    public boolean resetNonConsumable = false;

    /**
     * Lazily created by `getInstance`; the constructor is public, so other instances can still be
     * built directly.
     */
    private static GoogleBilling instance;

    public static GoogleBilling getInstance()
    {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the class lock keeps two racing first callers from each creating one.
        if (instance == null) {
            synchronized (GoogleBilling.class) {
                if (instance == null) {
                    instance = new GoogleBilling();
                }
            }
        }
        return instance;
    }

    /**
     * Receives every log line through `ShowLog`, so it must be set before any method that logs.
     */
    public IBilling iBilling;

    public GoogleBilling() {

    }

    public void initialize(String strParam, IBilling ibilling, int nReset) {

        // The activity is captured once here and later used to launch every billing flow.
        _activity = AppTools.GetActivity();
        iBilling = ibilling;
        /* 是否重置不可消耗型项目 */
        resetNonConsumable = nReset > 0;
        ShowLog("GooglePay 结算库版本:"+"8.0.0");
        // On a parse failure no connection is started and only a log line is written, so later
        // purchases have no connected client.
        if (GoogleBilling_Tools.ParseProduct(strParam)){
            GoogleBilling_ClientConnection clientConnection = new GoogleBilling_ClientConnection();
            clientConnection.ClientConnection();
        }
        else {
            ShowLog("内购配置文件解析失败!");
        }
    }
    //充值购买结果
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

        ShowLog(billingResult.toString());

        // Falls back to the product last requested by `BuyProduct`, because failure results
        // usually come with a null purchase list; a non-null list is assumed to hold at least one
        // purchase with at least one product.
        String id = nowBuyId;
        if (purchases!=null){
            id = purchases.get(0).getProducts().get(0);
        }

        // An `OK` code with a null list fails this test and ends in the final branch, reported
        // with the debug message.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                /* 后续处理 */
                GoogleBilling_HandlePurchase pHandlePurchase;
                pHandlePurchase = new GoogleBilling_HandlePurchase();
                pHandlePurchase.HandlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "onPurchasesUpdated: User canceled the purchase");
            OnPurchaseFailed(id,"USER_CANCELED");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Ownership errors report no failure; purchases are queried again so that existing
            // ones are processed.
            Log.d(TAG, "onPurchasesUpdated: The user already owns this item");

            /* 重新查询已有的购买 */
            GoogleBilling_QueryPurchases pQueryPurchases = new GoogleBilling_QueryPurchases();
            pQueryPurchases.queryPurchasesAsync();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            Log.d(TAG, "onPurchasesUpdated: ITEM_NOT_OWNED");
            GoogleBilling_QueryPurchases pQueryPurchases = new GoogleBilling_QueryPurchases();
            pQueryPurchases.queryPurchasesAsync();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
            OnPurchaseFailed(id,"SERVICE_DISCONNECTED");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT){
            OnPurchaseFailed(id,"SERVICE_TIMEOUT");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE){
            OnPurchaseFailed(id,"BILLING_UNAVAILABLE");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
            OnPurchaseFailed(id,"SERVICE_UNAVAILABLE");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR){
            OnPurchaseFailed(id,"DEVELOPER_ERROR");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR){
            OnPurchaseFailed(id,"ERROR");
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
            OnPurchaseFailed(id,"FEATURE_NOT_SUPPORTED");
        }
        else {
            // Codes not listed above are reported with the raw debug message instead of a code
            // name.
            OnPurchaseFailed(id,debugMessage);
        }

    }

    //购买商品
    public void BuyProduct(String productID,String key){

        // Set before any check, so a later failure with no purchase list reports this product even
        // if this call returns early.
        nowBuyId = productID;
        //透传参数
        obfuscatedAccountId = key;
        // An empty key stops the purchase with only a log line; no failure callback is sent.
        if (!TextUtils.isEmpty(key)){
            /* 根据提供的查询条件获取商品 'ProductDetails' 对象的查询详细信息。指定要返回的异步“productDetailsResponseListener”方法 */
            QueryProductDetailsParams.Product productItem = GoogleBilling_Tools.GetProduct(productID);
            // A product unknown to the parsed configuration also returns without any callback.
            if (productItem==null){
                return;
            }
            List<QueryProductDetailsParams.Product> productItems = new ArrayList<QueryProductDetailsParams.Product>();
            productItems.add(productItem);
            /*查询产品列表*/
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productItems).build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                    if (billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
                        OnPurchaseFailed(productID,billingResult.toString());
                    }
                    else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // 查询返回的产品详细信息
                        for (ProductDetails productDetails : productDetailsResult.getProductDetailsList()) {
                            // Only a returned product whose id matches exactly launches a flow; if
                            // none matches, the caller gets no callback.
                            if (productID.equals(productDetails.getProductId())){
                                List<ProductDetails.SubscriptionOfferDetails> product = productDetails.getSubscriptionOfferDetails();
                                BillingFlowParams.ProductDetailsParams.Builder builder_ProductDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                                // Only subscription products carry offer details; the first
                                // offer's token is used. For in-app products the list is null and
                                // no token is set.
                                if (product != null && !product.isEmpty()) {
                                    /* 获取提供优惠/基本计划（如适用）的 'offerToken' */
                                    String offerToken = product.get(0).getOfferToken();
                                    builder_ProductDetailsParams.setOfferToken(offerToken);
                                }
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(builder_ProductDetailsParams.build());

                                /* launchBillingFlow */
                                BillingFlowParams builder_BillingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(obfuscatedAccountId).setObfuscatedProfileId(obfuscatedAccountId).build();
                                BillingResult billingResult2 = billingClient.launchBillingFlow(_activity, builder_BillingFlowParams);
                                if (billingResult2.getResponseCode()!=BillingClient.BillingResponseCode.OK){
                                    OnPurchaseFailed(productID,billingResult2.toString());
                                }
                            }
                        }
                    }
                }
            });
        }
        else {
            ShowLog("透传参数不能为空");
        }
    }

    /**
     * Every failure path goes through a new `IBillingMainThread`.
     */
    void OnPurchaseFailed(String productId,String debugMessage){
        IBillingMainThread iBillingMainThread = new IBillingMainThread();
        iBillingMainThread.OnPurchaseFailed(productId,debugMessage);
    }

    /* 这是确认消耗类的未决事务 */
    public void OnConfirmPendingPurchase(String productCode, boolean bConsumeOnPurchase) {
        GoogleBilling_HandlePurchase pHandlePurchase;
        // The entry is removed before the null check, so each product code can be confirmed once;
        // a second call with the same code reports a verification failure.
        pHandlePurchase = handlePurchaseMap.get(productCode);
        handlePurchaseMap.remove(productCode);
        if (pHandlePurchase != null) {
            pHandlePurchase.ConfirmPendingPurchase();
        }
        else {
            OnPurchaseFailed(productCode,"API_SERVER_ORDER_VERIFY_ERORR");
        }
    }

    /**
     * Restoring is delegated entirely to a new `GoogleBilling_QueryPurchases`.
     */
    public void RestoreTransactions(){
        /* 开始恢复处理 */
        GoogleBilling_QueryPurchases pQueryPurchases = new GoogleBilling_QueryPurchases();
        pQueryPurchases.restoreTransactions();
    }

    /**
     * Requires `initialize` to have set `iBilling`.
     */
    public void ShowLog(String strInfo){
        iBilling.ShowLog(strInfo);
    }
}
