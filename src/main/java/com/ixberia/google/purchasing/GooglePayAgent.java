/*
 * Connects a Play Billing client, looks up the products listed in a JSON config, reports their
 * details to an IGP_IAP listener, then restores owned purchases and handles new ones. initialize
 * parses the config into productDefinitions and the in-app and subscription lists, then connects;
 * onBillingSetupFinished starts two detail queries whose completions OnOnInitialized counts, and
 * after both finish two purchase queries run, counted by onQueryPurchasesOk. Each purchase passes
 * through a handlePurchase instance, which consumes, acknowledges or reports it by product type.
 * Restored purchases are queued in extraList and released by SendPurchase only when every handled
 * one is accounted for, while log text goes to Unity by reflection.
 */
package com.ixberia.google.purchasing;

import android.app.Activity;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixberia.google.installreferrer.GooglePlayInstallReferrer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief   GooglePay 代理类
 */
public class GooglePayAgent implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Used to build the billing client, launch the purchase screen and post listener callbacks
     * with runOnUiThread.
     */
    private Activity _activity;

    /**
     * Replaced with a fresh client by endConnection after disconnecting, so the same agent can
     * connect again.
     */
    private BillingClient billingClient;

    /**
     * Set true when setup succeeds, false on setup failure or disconnect.
     */
    private boolean isBillingSetupFinished = false;
    /**
     * Products queried as INAPP: config types 0, 1 and any other value except 3.
     */
    private List<QueryProductDetailsParams.Product> Inappproducts = new ArrayList<>();
    /**
     * Products queried as SUBS: config type 3.
     */
    private List<QueryProductDetailsParams.Product> Subsproducts = new ArrayList<>();
    //string productID string型商品名id
    private Map<String, ProductDefinition> productDefinitions = new ArrayMap<>();
    /**
     * Most callbacks to it are posted to the UI thread; ProcessPurchase for a new purchase is
     * called straight from the billing callback.
     */
    private IGP_IAP igpIap; //事件回调
    /**
     * Non-zero makes restored non-consumables get consumed instead of reported; SendPurchase sets
     * it back to 0 after the first full report.
     */
    private int resetNonConsumable = 0; //是否重置非消耗型
    private static String TAG = "==Google Pay";
    /**
     * GameObject path passed to UnitySendMessage in CallUnity.
     */
    private static final String UnityObjectName = "P_SDK/NativeCallBack";

    //初始化
    public void initialize(Activity activity, String productJson,
                           IGP_IAP igpIap, int resetNonConsumable) {
        _activity = activity;
        this.igpIap = igpIap;
        this.resetNonConsumable = resetNonConsumable;
        // If the config fails to parse, no billing client is built and only a log line is sent.
        if (ParseProduct(productJson)) {
            //创建payment对象
            billingClient = BillingClient.newBuilder(_activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            // The connection result arrives later in onBillingSetupFinished or
            // onBillingServiceDisconnected.
            StartConnection();
        } else {
            ShowLog("内购配置文件解析失败!");
        }
        ShowLog("GooglePay 结算库版本:7.0.0");
        //获取install referrer
        GooglePlayInstallReferrer _googlePlayInstallReferrer = new GooglePlayInstallReferrer();
        // The install referrer is set up whether or not the config parsed.
        _googlePlayInstallReferrer.Init(activity);
    }

    //启动连接
    public void StartConnection() {
        // A client that is already ready is left alone, so repeated calls do not start a second
        // connection.
        if (!billingClient.isReady()) {
            ShowLog(" billingClinet.startConnection");
            //支付连接
            billingClient.startConnection(this);
        }
    }

    //重新初始化
    public void ReStartConnection() {
        ShowLog("重新初始化内购");
        // endConnection swaps in an unconnected client, so the isReady check in StartConnection
        // passes and a new connection starts.
        endConnection();
        StartConnection();
    }

    public void endConnection() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            // An ended client is not reused; the new one keeps this agent as purchase and state
            // listener.
            billingClient = BillingClient.newBuilder(_activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
    }

    //==========================================================================================
    //解析 商品json成对象
    private boolean ParseProduct(String productJson) {
        try {
            JSONObject json = new JSONObject(productJson);
            // Expects {"iAPConfig":[{"Product_ID":"...","ProductType":n},...]}; a missing array or
            // Product_ID throws JSONException and returns false, and items parsed before the error
            // stay in the lists.
            JSONArray jsonarray = json.getJSONArray("iAPConfig");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject item = jsonarray.getJSONObject(i);
                // A missing ProductType counts as 1 (consumable).
                int ProductType = 1;
                if (item.has("ProductType")) {
                    ProductType = item.getInt("ProductType");
                }
                //内购类型
                //0=非消耗品
                //1=消耗品
                //3=订阅
                //其他值按消耗品处理
                String productID = item.getString("Product_ID");
                // Items with an empty ID are skipped.
                if (productID != null && !productID.equals("")) {
                    // Starts as Consumable, so a value such as 2 stays consumable; 0 and 3
                    // override it.
                    com.ixberia.google.purchasing.ProductType type = com.ixberia.google.purchasing.ProductType.Consumable;
                    if (ProductType == 1) //消耗品
                        type = com.ixberia.google.purchasing.ProductType.Consumable;
                    else if (ProductType == 0) //非消耗品
                        type = com.ixberia.google.purchasing.ProductType.NonConsumable;
                    else if (ProductType == 3) //订阅
                        type = com.ixberia.google.purchasing.ProductType.Subscription;
                    ProductDefinition ProductObj = new ProductDefinition(productID, type);
                    // A repeated ID overwrites the map entry but is added to its query list a
                    // second time.
                    productDefinitions.put(productID, ProductObj);
                    QueryProductDetailsParams.Product product = GetProduct(ProductObj);
                    // Example: {"Product_ID":"gem","ProductType":3} becomes a Subscription in
                    // Subsproducts, and GetProduct gives it type SUBS.
                    if (ProductType == 3) {
                        Subsproducts.add(product);
                    } else {
                        Inappproducts.add(product);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //支付连接的就绪
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Only a successful setup starts the product detail queries.
        if (responseCode == BillingResponseCode.OK) {
            isBillingSetupFinished = true;
            queryProductDetailsAsync();
        } else {
            isBillingSetupFinished = false;
            // A failed setup is reported to the listener and not retried here.
            onInitializeFailed(billingResult.toString());
            Log.e(TAG, "onBillingSetupFinished Fail: " + billingResult.toString());
        }
    }

    //支付连接断线
    @Override
    public void onBillingServiceDisconnected() {
        Log.e(TAG, "onBillingServiceDisconnected");
        isBillingSetupFinished = false;
        // A disconnect is reported as an init failure; reconnecting is left to ReStartConnection.
        onInitializeFailed("onBillingServiceDisconnected");
    }

    /**
     * Static holder read by the posted runnable, so it carries the latest message when it runs.
     */
    static String failedMsg = "";

    private void onInitializeFailed(String msg) {
        failedMsg = msg;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                igpIap.OnInitializeFailed(failedMsg);
            }
        });
    }

    //==========================================================================================
    // Query the details of local product
    //查询本地商品列表详细信息
    private void queryProductDetailsAsync() {
        // Cleared before both queries so a reconnect does not repeat entries; each query ends in
        // OnOnInitialized, directly when its list is empty or through detailsResponse.
        productDetailsjsonArray = new JSONArray();
        queryProductDetailsInappAsync();
        queryProductDetailsSubsAsync();
    }

    private void queryProductDetailsInappAsync() {
        // An empty list counts as done at once so the counter can still reach 2.
        if (Inappproducts.size() > 0) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(Inappproducts)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, detailsResponse);
        } else {
            OnOnInitialized();
        }
    }

    private void queryProductDetailsSubsAsync() {
        if (Subsproducts.size() > 0) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(Subsproducts)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, detailsResponse);
        } else {
            OnOnInitialized();
        }
    }

    /**
     * Raw detail JSON strings from both queries, sent to the listener as a JSON array of strings.
     */
    JSONArray productDetailsjsonArray = new JSONArray();

    /**
     * Shared by the in-app and subscription queries; an error reports an init failure and does not
     * count toward completion, while an OK result with details counts once.
     */
    ProductDetailsResponseListener detailsResponse = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult responseCode, List<ProductDetails> productDetailsList) {
            if (responseCode.getResponseCode() != BillingResponseCode.OK) {
                Log.e("Google pay", "Unsuccessful query .Error code:" + responseCode.getResponseCode());
                onInitializeFailed(responseCode.toString());
            } else if (productDetailsList != null && productDetailsList.size() > 0) {
                for (ProductDetails details : productDetailsList) {
                    //从 toString() 中截取商品原始 JSON
                    String str = details.toString();
                    // Takes the text between "jsonString='" and "', parsedJson=" in the toString
                    // output, stopping at the first such end; if nothing matches, that product is
                    // left out but the query still counts.
                    Pattern p = Pattern.compile("(?<=jsonString=').*?(?=', parsedJson=)");
                    Matcher m = p.matcher(str);
                    if (m.find()) {
                        String result = m.group(0);
                        productDetailsjsonArray.put(result);
                    }
                }
                OnOnInitialized();
            }
        }
    };

    /**
     * Number of finished detail queries; 2 means in-app and subscriptions are both done.
     */
    int queryDetailsCount = 0;

    private void OnOnInitialized() {
        queryDetailsCount += 1;
        // Example: subscriptions list empty gives 1 at once, the in-app reply gives 2, so details
        // are reported and the purchase restore pass starts; the two may finish in either order.
        if (queryDetailsCount >= 2) { //订阅 和内购都好了
            String info = productDetailsjsonArray.toString();
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    igpIap.OnInitialized(info);
                }
            });
            // Reset before the restore pass so the next reconnect counts from zero.
            queryDetailsCount = 0;
            queryPurchasesAsync();
        }
    }


    //==========================================================================================
    private void queryPurchasesAsync() {
        // The queue and query counter are reset here, but onHadlePurchaseCount is only reset in
        // SendPurchase.
        extraList.clear();
        queryPurchasesCount = 0;
        queryPurchasesInappAsync();
        queryPurchasesSubsAsync();
    }

    //queryPurchasesSubsAsync 订阅
    private void queryPurchasesSubsAsync() {
        // Both purchase queries share purchasesResponse, and each OK reply counts once in
        // onQueryPurchasesOk.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponse);
    }

    //queryPurchasesInappAsync 内购
    private void queryPurchasesInappAsync() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponse);
    }

    //查询购买记录回调
    PurchasesResponseListener purchasesResponse = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult responseCode, List<Purchase> purchases) {
            int responseID = responseCode.getResponseCode();
            String respDebugMessage = responseCode.getDebugMessage();
            // A non-OK reply is only logged and not counted, so SendPurchase's gate is not reached
            // in this pass.
            if (responseID != BillingResponseCode.OK) {
                ShowLog(responseCode.toString());
            } else {
                if (purchases != null) { //有订单记录
                    for (Purchase purchase : purchases) {
                        String message = "\n商品状态:" + purchase.getPurchaseState() + "\n"; //订单状态
                        // Only the first product of each purchase is logged.
                        message += "商品ID:" + purchase.getProducts().get(0) + "\n";
                        message += "具体内容:" + purchase.getOriginalJson() + "\n";
                        message += "购买时间:" + purchase.getPurchaseTime() + "\n";
                        message += "是否验证:" + purchase.isAcknowledged() + "\n";
                        message += "是否自定续订:" + purchase.isAutoRenewing() + "\n";
                        Log.e(TAG, message);
                        // Counted before handling; each handle path then either queues one entry
                        // through SendJson or lowers this count, and SendPurchase waits until the
                        // two match.
                        onHadlePurchaseCount += 1;
                        // false marks it as restored, so its result is queued rather than sent at
                        // once.
                        onHandlePurchase(purchase, false); //处理购买清单
                    }
                }
                onQueryPurchasesOk();
            }
        }
    };

    /**
     * Number of OK purchase query replies in the current restore pass.
     */
    int queryPurchasesCount = 0;

    //查询内购记录结束
    private void onQueryPurchasesOk() {
        queryPurchasesCount += 1;
        if (queryPurchasesCount >= 2) //订阅 和内购都好了
        {
            // SendPurchase still holds back until the queue matches the expected count.
            SendPurchase();
        }
    }

    //==========================================================================================
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // Defaults to the ID given to onPurchases and is replaced by the first product of the
        // first purchase when purchases are present, so failures name the product.
        String curPid = nowBuyId;
        if (purchases != null) {
            curPid = (String) purchases.get(0).getProducts().get(0);
        }
        // New purchases are handled with isImmediateSend true, going straight to ProcessPurchase
        // without touching the restore queue.
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                onHandlePurchase(purchase, true);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "onPurchasesUpdated: User canceled the purchase");
            OnPurchaseFailed(curPid, "USER_CANCELED");
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "onPurchasesUpdated: The user already owns this item");
            queryPurchasesAsync();
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_NOT_OWNED) {
            Log.d(TAG, "onPurchasesUpdated: ITEM_NOT_OWNED");
            queryPurchasesAsync();
        } else if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
            OnPurchaseFailed(curPid, "SERVICE_DISCONNECTED");
        } else if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_TIMEOUT) {
            OnPurchaseFailed(curPid, "SERVICE_TIMEOUT");
        } else if (billingResult.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE) {
            OnPurchaseFailed(curPid, "BILLING_UNAVAILABLE");
        } else if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_UNAVAILABLE) {
            OnPurchaseFailed(curPid, "SERVICE_UNAVAILABLE");
        } else if (billingResult.getResponseCode() == BillingResponseCode.DEVELOPER_ERROR) {
            OnPurchaseFailed(curPid, "DEVELOPER_ERROR");
        } else if (billingResult.getResponseCode() == BillingResponseCode.ERROR) {
            OnPurchaseFailed(curPid, "ERROR");
        } else if (billingResult.getResponseCode() == BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            OnPurchaseFailed(curPid, "FEATURE_NOT_SUPPORTED");
        } else {
            // Codes not listed above use the debug message as the failure reason.
            OnPurchaseFailed(curPid, debugMessage);
            Log.e(TAG, "onPurchasesUpdated: other error");
        }
        // The full result is logged to Unity on every path.
        ShowLog(billingResult.toString());
    }

    /**
     * Returns null for an ID not in the config.
     */
    private ProductDefinition GetProductDefinition(String ProductId) {
        if (productDefinitions.containsKey(ProductId)) {
            return productDefinitions.get(ProductId);
        }
        return null;
    }


    //==========================================================================================
    private String nowBuyId = ""; //保存当前购买的商品ID
    public void onPurchases(String ProductId) {
        // Stored first so onPurchasesUpdated can name the product when its callback carries no
        // purchases.
        nowBuyId = ProductId;
        QueryProductDetailsParams.Product product = GetProduct(ProductId);
        // An ID not in the config returns silently with no failure callback.
        if (product == null) {
            return;
        }
        List<QueryProductDetailsParams.Product> listProduct = new ArrayList<>();
        listProduct.add(product);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(listProduct)
                        .build();

        // Details are fetched fresh for each purchase, and the purchase screen is launched from
        // the reply.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                            Log.e("Google pay", "Unsuccessful query .Error code:" + billingResult.getResponseCode());
                            OnPurchaseFailed(ProductId, billingResult.toString());
                        } else if (productDetailsList != null && productDetailsList.size() > 0) {
                            for (ProductDetails details : productDetailsList) {
                                // Only the detail entry whose ID matches is launched.
                                if (ProductId.equals(details.getProductId())) {
                                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(details);
                                    // Subscriptions take the first offer token; in-app products
                                    // have no offers, so no token is set.
                                    if (offerDetails != null && offerDetails.size() > 0) {
                                        String offerToken = offerDetails.get(0).getOfferToken();
                                        paramsBuilder.setOfferToken(offerToken);
                                    }
                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                            new ArrayList<>();
                                    productDetailsParamsList.add(paramsBuilder.build());
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .build();
                                    BillingResult responseCode = billingClient.launchBillingFlow(_activity, billingFlowParams);
                                    // A launch error is reported at once; the result of a launched
                                    // purchase arrives later in onPurchasesUpdated.
                                    if (responseCode.getResponseCode() != BillingResponseCode.OK) {
                                        OnPurchaseFailed(ProductId, responseCode.toString());
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Static holders read by the posted runnable; a later failure overwrites them before an
     * earlier runnable may run.
     */
    static String faildproductID = "";
    static String faildfailureReason = "";

    //购买失败
    void OnPurchaseFailed(String ProductId, String msg) {
        faildproductID = ProductId;
        faildfailureReason = msg;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                igpIap.OnPurchaseFailed(faildproductID, faildfailureReason);
            }

        });
    }

    /**
     * Original JSON of restored purchases waiting to be sent by SendPurchase.
     */
    private List<String> extraList = new ArrayList<>();
    /**
     * Restored purchases still expected in extraList; lowered for those that are consumed without
     * being reported.
     */
    int onHadlePurchaseCount = 0;

    private void SendPurchase() {
        // Example: 3 restored purchases give a count of 3; consuming one already-acknowledged
        // consumable lowers it to 2; two SendJson calls fill extraList to 2, so the report goes
        // out. With no purchases both are 0 and it goes out at once.
        if (queryPurchasesCount < 2 || extraList.size() != onHadlePurchaseCount) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // OnQueryPurchasesOk is sent first, then each queued JSON in order.
                igpIap.OnQueryPurchasesOk(); //通知Unity最新的消耗品已经准备好了
                if (extraList.size() > 0) {
                    for (int i = 0; i < extraList.size(); i++) {
                        igpIap.ProcessPurchase(extraList.get(i));
                    }
                }
                // Reset inside the runnable, so the non-consumable reset applies to one restore
                // pass only.
                extraList.clear();
                onHadlePurchaseCount = 0;
                resetNonConsumable = 0;
            }

        });
    }

    //==========================================================================================
    //处理购买清单
    public class handlePurchase {
        private String originalJson = "";
        boolean isImmediateSend = false; //是否是立即发送 支付结果
    public void handle (Purchase purchase,boolean isImmediateSend)
    {
        originalJson = purchase.getOriginalJson();
        this.isImmediateSend = isImmediateSend;

        // Purchases in other states, such as pending, take no action here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            try {
                String skuid = (String)purchase.getProducts().get(0);
                String payLoad = purchase.getPurchaseToken();
                // An ID not in the config gives null here, and the exception lands in the catch
                // below.
                ProductDefinition productDefinition = productDefinitions.get(skuid);
                // PRODUCT TYPE
                if (productDefinition.type == com.ixberia.google.purchasing.ProductType.Consumable) {
                    // An unacknowledged consumable is consumed first and reported only once
                    // consuming succeeds.
                    if (!purchase.isAcknowledged()) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(payLoad)
                                        .build();
                        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    SendJson(); // 消耗完毕后上报
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    } else {
                        // An already-acknowledged consumable is consumed again without being
                        // reported.
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(payLoad)
                                        .build();
                        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                // In a restore pass it is removed from the expected count; a new
                                // purchase in this branch is consumed but not reported.
                                if (billingResult.getResponseCode() == BillingResponseCode.OK && !isImmediateSend) {
                                    onHadlePurchaseCount -= 1; //已验证的消耗品不上报
                                    SendPurchase();
                                }
                            }
                        });
                    }
                } else if (productDefinition.type == com.ixberia.google.purchasing.ProductType.NonConsumable) {
                    // An unacknowledged non-consumable is acknowledged and then reported, unless
                    // the reset flag consumes it instead.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(payLoad).build();
                        AcknowledgePurchaseResponseListener ackResponse = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    SendJson();
                                }
                            }
                        };
                        // Consuming lets the item be bought again; the order is dropped from the
                        // expected count and not reported.
                        if (resetNonConsumable > 0) //重置非消耗型：消耗掉该订单
                        {
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(payLoad)
                                            .build();
                            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                        _activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(_activity, "重置非消耗项成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        onHadlePurchaseCount -= 1; //不上报该订单
                                        SendPurchase();
                                    }
                                }
                            };
                            billingClient.consumeAsync(consumeParams, consumeListener);
                        } else {
                            billingClient.acknowledgePurchase(ack, ackResponse);
                        }
                    } else {
                        // An acknowledged non-consumable is consumed under the reset flag and
                        // reported straight away otherwise.
                        if (resetNonConsumable > 0) //重置非消耗型：消耗掉该订单
                        {
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(payLoad)
                                            .build();
                            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                        _activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(_activity, "重置非消耗项成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        onHadlePurchaseCount -= 1; //不上报该订单
                                        SendPurchase();
                                    }
                                }
                            };
                            billingClient.consumeAsync(consumeParams, consumeListener);
                        } else {
                            SendJson(); //立即不经过网络验证就通告订单
                        }
                    }
                } else if (productDefinition.type == com.ixberia.google.purchasing.ProductType.Subscription) {
                    // Subscriptions are acknowledged if needed and then reported; they are never
                    // consumed.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(payLoad).build();
                        AcknowledgePurchaseResponseListener ackResponse = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    SendJson();
                                }
                            }
                        };
                        billingClient.acknowledgePurchase(ack, ackResponse);
                    } else {
                        SendJson(); //立即不经过网络验证就通告订单
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String skuid = (String)purchase.getProducts().get(0);
                // Errors reach the listener only for new purchases; restored ones are just
                // printed.
                if (isImmediateSend)
                    OnPurchaseFailed(skuid, e.getMessage());
            }
        }
    }

    /**
     * Sends at once for new purchases; restored ones go to the queue.
     */
    private void SendJson() {
        if(isImmediateSend)
        {
            igpIap.ProcessPurchase(originalJson); //立即验证
        }
        else {
            //导入消耗和非消耗时添加到队列中
            extraList.add(originalJson);
            // This add may be the last one expected, so the gate is checked each time.
            SendPurchase();
        }
    }
    }

    void onHandlePurchase(Purchase purchase,boolean isImmediateSend)
    {
        // A new handler per purchase keeps each one's state apart.
        handlePurchase ihandlePurchase = new handlePurchase();
        ihandlePurchase.handle(purchase,isImmediateSend);
    }

    //==========================================================================================
    private QueryProductDetailsParams.Product GetProduct(ProductDefinition productDefinition) {
        // Every type except Subscription is queried as INAPP.
        String prodcutype = BillingClient.ProductType.INAPP;
        if (productDefinition.type == com.ixberia.google.purchasing.ProductType.Subscription) {
            prodcutype = BillingClient.ProductType.SUBS;
        }
        return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productDefinition.id)
                .setProductType(prodcutype)
                .build();
    }

    /**
     * Returns null for an ID not in the config.
     */
    private QueryProductDetailsParams.Product GetProduct(String skuId) {
        ProductDefinition productDefinition = GetProductDefinition(skuId);
        if (productDefinition != null) {
            return GetProduct(productDefinition);
        }
        return null;
    }

    //===================================================================
    public static boolean CallUnity(String funName, String msg) {
        boolean is = false;
        try {
            // UnityPlayer is found by reflection, so this builds without Unity; any of the caught
            // exceptions leaves the result false.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, so the receiver argument is ignored.
            method.invoke(clazz, UnityObjectName, funName, msg);
            is = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return is;
    }

    //通过Unity 输出日志
    public static void ShowLog(String msg) {
        // TAG is prefixed and the text goes to the Unity method "AdLog".
        CallUnity("AdLog", TAG + msg);
    }
}
