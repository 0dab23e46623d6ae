package com.ixberia.google.purchasing;

/**
 * @brief   内购事件回调
 */
public interface IGP_IAP {
    //内购初始化成功
    void OnInitialized(String productDetails); //商品JSON
    //初始化失败
    void OnInitializeFailed(String error);//初始化失败原因
    //上报过期订单并通知最新的消耗品已经准备好了
    void OnQueryPurchasesOk();//消耗品都准备好了
    // 购买失败
    void OnPurchaseFailed(String ProductID,String failureReason);
    // 进入购买流程
    void ProcessPurchase(String json);//购买成功后,查阅 Google支付文档
}
