package com.ixberia.google.purchasing;

/**
 * @brief   商品类型
 */
public enum ProductType {
    Consumable,     //消耗的类型
    NonConsumable,  //非消耗项
    Subscription    //订阅类型
}
