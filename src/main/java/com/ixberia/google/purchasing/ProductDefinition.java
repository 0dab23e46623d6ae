/*
 * Pairs a config product ID with its purchase type for billing queries.
 */
package com.ixberia.google.purchasing;

//商品描述类
public class ProductDefinition
{
    public String id;//商品ID
    public ProductType type; //商品类型
    public ProductDefinition(String id, ProductType type) {
        this.id = id;
        this.type = type;
    }
}
