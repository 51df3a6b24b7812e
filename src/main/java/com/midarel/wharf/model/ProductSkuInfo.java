/*
 * Holds one SKU's id, price, code and property text with getters only, so deserialization supplies
 * the values. It is Serializable so that a ProductDetailInfo holding a list of these can be
 * serialized as well.
 */
package com.midarel.wharf.model;

import java.io.Serializable;

/**
 * 商品SKU (Gson)
 */
public class ProductSkuInfo implements Serializable {

    private String skuId;
    private String skuPrice;
    private String skuCode;
    private String skuPropStr;

    public String getSkuId() {
        return skuId;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public String getSkuPropStr() {
        return skuPropStr;
    }
}
