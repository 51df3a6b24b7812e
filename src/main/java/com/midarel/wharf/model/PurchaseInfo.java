/*
 * Holds one purchase request read from a server JSON object, plus a static helper that turns a
 * numeric audit state into display text. initJackJson copies values out of the JSONObject under
 * the key constants declared below and normalises some of them on the way: the price becomes a
 * truncated integer string, the validity flag is inverted into isExpired, and image entries become
 * ImageInfo objects. The getters and setters only touch these fields. toJsonObj hands back the
 * inherited job object as it is, so values changed through setters do not appear in it.
 */
package com.midarel.wharf.model;

import android.content.Context;
import android.util.Log;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.model.base.JackJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo extends JackJson {
    private String purchaseId;
    private String purchaseState;
    private String memberId;
    private String purchaseContent;
    private String purchaseCate;
    private String purchaseName;
    private String purchaseNo;
    private String purchaseNum;
    private String purchaseRefuseReason;
    private String purchasePrice;
    private String purchaseCompanyName;
    private String contactPerson;
    private String contactPhone;
    private String purchaseCompanyAddress;
    private String province;
    private String city;
    private String county;
    private String validDate;
    private Long auditDay;
    private Long updateDay;
    private Long endDay;
    private String deliveryAddress;
    private boolean isExpired;
    private String mainImageUrl;
    private String numUnit;
    private String priceUnit;

    /**
     * Keys in the server JSON that initJackJson reads; each constant names where one field comes
     * from.
     */
    public static final String PURCHASE_ID = "buyInfoId";
    public static final String PURCHASE_STATE = "auditStatus";
    public static final String PURCHASE_MEMBER_ID = "userId";
    public static final String PURCHASE_NAME = "title";
    public static final String PURCHASE_NUM = "tradeNum";
    public static final String PURCHASE_PRICE = "tradeReferPrice";
    public static final String PURCHASE_COMPANYNAME = "infoCompName";
    public static final String PURCHASE_COMPANY_ADDRESS = "infoCompAddress";
    public static final String PURCHASE_CONTENT = "sku";
    /**
     * Same key as PURCHASE_ID, so purchaseNo and purchaseId are read from one value and hold
     * identical strings after parsing.
     */
    public static final String PURCHASE_NO = "buyInfoId";
    public static final String PURCHASE_CATECODE = "cateCode";
    public static final String PURCHASE_VALID_DAY = "validDate";
    public static final String PURCHASE_AUDIT_DAY = "auditTime";
    public static final String PURCHASE_UPDATE_DAY = "updateTime";
    public static final String PURCHASE_END_DAY = "closingTime";
    public static final String PROVINCE = "contacterState";
    public static final String CITY = "contacterCity";
    public static final String COUNTY = "contacterDistrict";
    public static final String CONTACT_PERSON = "contactName";
    public static final String CONTACT_PHONE = "mobile";
    public static final String PURCHASE_MAIN_IMAGE = "imageMap";
    public static final String PURCHASE_IS_EXPIRED = "validMsg";
    public static final String PURCHASE_REFUSE_REASON = "auditReason";
    public static final String PURCHASE_DELIVERYADDRESS = "deliveryAddress";
    public static final String PURCHASE_DOWN_IMAGENUMS = "imageList";
    public static final String PURCHASE_UP_IMAGENUMS = "imageNums";
    public static final String PURCHASE_NUMUNIT = "numUnit";
    public static final String PURCHASE_PRICE_UNIT = "priceUnit";

    /**
     * Never null after initJackJson: it is a new list on every parse, empty when the JSON has no
     * image list.
     */
    private ArrayList<ImageInfo> imageUrls;

    public PurchaseInfo(JSONObject job) {
        super(job);
    }

    @Override
    public JSONObject toJsonObj() {
        // Returns the JSONObject held by the base class, not one rebuilt from the current field
        // values.
        return job;
    }

    @Override
    public void initJackJson(JSONObject job) throws JSONException {
        // optString gives an empty string for an absent key, so a missing value never leaves these
        // string fields null.
        purchaseId = job.optString(PURCHASE_ID);
        memberId = job.optString(PURCHASE_MEMBER_ID);
        purchaseContent = job.optString(PURCHASE_CONTENT);
        purchaseCate = job.optString(PURCHASE_CATECODE);
        purchaseName = job.optString(PURCHASE_NAME);
        purchaseNo = job.optString(PURCHASE_NO);
        contactPerson = job.optString(CONTACT_PERSON);
        contactPhone = job.optString(CONTACT_PHONE);
        purchaseCompanyName = job.optString(PURCHASE_COMPANYNAME);
        purchaseCompanyAddress = job.optString(PURCHASE_COMPANY_ADDRESS);
        purchaseNum = job.optString(PURCHASE_NUM);
        // Unlike the reads around it, getString throws JSONException when the key is absent, so a
        // record without numUnit stops initJackJson here and the exception reaches the caller.
        numUnit = job.getString(PURCHASE_NUMUNIT);
        // A missing or non-numeric price (a negotiable label) reads as 0, which the screens show
        // as negotiable.
        double price = job.optDouble(PURCHASE_PRICE, 0);
        // The cast drops the fraction rather than rounding, so 12.9 becomes "12" and a missing
        // price becomes "0".
        purchasePrice = (int)price + "";
        priceUnit = job.optString(PURCHASE_PRICE_UNIT);
        // optLong yields 0 when the key is absent or not a number, and autoboxing means these Long
        // fields are never null after parsing.
        auditDay = job.optLong(PURCHASE_AUDIT_DAY);
        updateDay = job.optLong(PURCHASE_UPDATE_DAY);
        endDay = job.optLong(PURCHASE_END_DAY);
        validDate = job.optString(PURCHASE_VALID_DAY);
        province = job.optString(PROVINCE);
        city = job.optString(CITY);
        county = job.optString(COUNTY);
        // The main image is a nested object. When it is absent mainImageUrl is left untouched.
        // When it is present but has no imageUrl key, getString throws and the parse ends.
        if (job.optJSONObject(PURCHASE_MAIN_IMAGE) != null) {
            mainImageUrl = job.optJSONObject(PURCHASE_MAIN_IMAGE).getString("imageUrl");
        }
        purchaseState = job.optString(PURCHASE_STATE);
        purchaseRefuseReason = job.optString(PURCHASE_REFUSE_REASON);
        // The JSON flag is true while the request is still valid, so it is negated. For example,
        // validMsg true gives isExpired false, and a missing validMsg makes optBoolean return
        // false, so the record counts as expired.
        isExpired = !job.optBoolean(PURCHASE_IS_EXPIRED);
        deliveryAddress = job.optString(PURCHASE_DELIVERYADDRESS);
        // The image list arrives under imageList. Each element must be a JSON object:
        // getJSONObject throws for any other element type and ends the parse.
        JSONArray ja = job.optJSONArray(PURCHASE_DOWN_IMAGENUMS);
        imageUrls = new ArrayList<ImageInfo>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                imageUrls.add(new ImageInfo(ja.getJSONObject(i)));
            }
        }
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(String purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public String getPurchaseCompanyName() {
        return purchaseCompanyName;
    }

    public void setPurchaseCompanyName(String purchaseCompanyName) {
        this.purchaseCompanyName = purchaseCompanyName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public ArrayList<ImageInfo> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<ImageInfo> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Long getEndDay() {
        return endDay;
    }

    public void setEndDay(Long endDay) {
        this.endDay = endDay;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getPurchaseContent() {
        return purchaseContent;
    }

    public void setPurchaseContent(String purchaseContent) {
        this.purchaseContent = purchaseContent;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseRefuseReason() {
        return purchaseRefuseReason;
    }

    public void setPurchaseRefuseReason(String purchaseRefuseReason) {
        this.purchaseRefuseReason = purchaseRefuseReason;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public String getPurchaseCate() {
        return purchaseCate;
    }

    public void setPurchaseCate(String purchaseCate) {
        this.purchaseCate = purchaseCate;
    }

    public String getPurchaseNo() {
        return purchaseNo;
    }

    public void setPurchaseNo(String purchaseNo) {
        this.purchaseNo = purchaseNo;
    }

    public String getPurchaseCompanyAddress() {
        return purchaseCompanyAddress;
    }

    public void setPurchaseCompanyAddress(String purchaseCompanyAddress) {
        this.purchaseCompanyAddress = purchaseCompanyAddress;
    }

    public Long getAuditDay() {
        return auditDay;
    }

    public void setAuditDay(Long auditDay) {
        this.auditDay = auditDay;
    }

    public Long getUpdateDay() {
        return updateDay;
    }

    public void setUpdateDay(Long updateDay) {
        this.updateDay = updateDay;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getNumUnit() {
        return numUnit;
    }

    public void setNumUnit(String numUnit) {
        this.numUnit = numUnit;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    /**
     * Maps 0, 1 and 2 to the not-audited, checking and passed strings. Any other value matches no
     * case and returns null, so callers must handle null.
     */
    public static String getStateString(int checkState, Context context) {
        String state = null;
        // Logs every call at error level with an empty tag.
        Log.e("", "checkState  "+checkState);
        switch (checkState) {
            case 0:
                state = context.getResources().getString(R.string.no_audit);
                break;
            case 1:
                state = context.getResources().getString(R.string.checking);
                break;
            case 2:
                state = context.getResources().getString(R.string.check_pass);
                break;
        }
        return state;
    }
}
