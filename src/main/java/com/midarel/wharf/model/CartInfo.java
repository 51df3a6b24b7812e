/*
 * Builds a cart entry from one JSON object of a cart reply. Every text field is read with
 * optString, so a missing key becomes an empty string rather than null. Amounts and prices stay as
 * the strings that were sent. After construction only the amount, the company name and updateNum
 * can change.
 */
package com.midarel.wharf.model;

import org.json.JSONObject;

/**
 * 购物车条目; updateNum is the local change of the amount not yet saved.
 */
public class CartInfo {

    private String cartId;
    private String skuId;
    private String productId;
    private String productName;
    private String productImage;
    private String productUnit;
    /**
     * Kept as text, so callers must parse it before any arithmetic; a missing key gives "", which
     * Integer.parseInt rejects.
     */
    private String productAmount;
    private String productPrice;
    private String productNo;
    private String companyName;
    private String skuValue;
    /**
     * Not read from the JSON: it starts at 0 and changes only through setUpdateNum.
     */
    private int updateNum;

    public CartInfo(JSONObject job) {
        cartId = job.optString("cartId");
        skuId = job.optString("skuId");
        productId = job.optString("productId");
        productName = job.optString("productName");
        productImage = job.optString("productImage");
        productUnit = job.optString("productUnit");
        productAmount = job.optString("productAmount");
        productPrice = job.optString("productPrice");
        productNo = job.optString("productNo");
        companyName = job.optString("companyName");
        skuValue = job.optString("skuValue");
    }

    public String getCartId() {
        return cartId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public String getProductAmount() {
        return productAmount;
    }

    /**
     * Replaces the amount text on this object only; nothing in this class sends it anywhere.
     */
    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSkuValue() {
        return skuValue;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }
}
