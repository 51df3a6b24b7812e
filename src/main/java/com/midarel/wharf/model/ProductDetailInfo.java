/*
 * Carries a product's details: its names, prices, stock, numbers, image data, property list, SKUs
 * and supplier id. Gson fills them, and the class is Serializable so Java serialization can write
 * it. It extends JackJson, but initJackJson is empty, so the JackJson path fills none of these
 * fields.
 */
package com.midarel.wharf.model;

import com.midarel.lib.model.base.JackJson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 (Gson)
 */
public class ProductDetailInfo extends JackJson implements Serializable {

    private String productId;
    private String productName;
    private String productNameEng;
    /**
     * Market price, price and amount are kept as the text that was sent, so callers parse them
     * before doing arithmetic.
     */
    private String marketPrice;
    private String productPrice;
    private String productAmount;
    private String productUnit;
    private String productCustomNumber;
    private String productNumber;
    private String imageNum;
    private String imageNums;
    private String productImage;
    private List<String> propList;
    private JSONObject hallInfoMap;
    /**
     * Each entry is a ProductSkuInfo; the list stays null until deserialization fills it.
     */
    private List<ProductSkuInfo> skus;
    private String supId;
    private String skuCode;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNameEng() {
        return productNameEng;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getProductCustomNumber() {
        return productCustomNumber;
    }

    public void setProductCustomNumber(String productCustomNumber) {
        this.productCustomNumber = productCustomNumber;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getImageNum() {
        return imageNum;
    }

    public void setImageNum(String imageNum) {
        this.imageNum = imageNum;
    }

    public String getImageNums() {
        return imageNums;
    }

    public String getProductImage() {
        return productImage;
    }

    public List<String> getPropList() {
        return propList;
    }

    public JSONObject getHallInfoMap() {
        return hallInfoMap;
    }

    public List<ProductSkuInfo> getSkus() {
        return skus;
    }

    public String getSupId() {
        return supId;
    }

    public String getSkuCode() {
        return skuCode;
    }

    @Override
    public JSONObject toJsonObj() {
        // Returns the job field inherited from JackJson, not JSON built from the fields here, so
        // changes made through the setters never show up in it.
        return job;
    }

    @Override
    public void initJackJson(JSONObject json) throws JSONException {
    }
}
