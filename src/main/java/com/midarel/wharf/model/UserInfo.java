/*
 * Holds the logged-in user's profile taken from a JSON object. The constructor hands the object to
 * JackJson, and initJackJson copies each key into the field of the same name with optString, so
 * missing keys become empty strings. toJsonObj returns the inherited job object, so changes made
 * through the setters appear only in the fields and never in that JSON.
 */
package com.midarel.wharf.model;

import com.midarel.lib.model.base.JackJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户; JSON keys are the field names.
 */
public class UserInfo extends JackJson {

    private String userId;
    private String userName;
    private String realName;
    private String mobile;
    private String phone;
    private String fax;
    private String companyName;
    private String userAddress;
    /**
     * Token for the NetEase IM login; it has a getter but no setter, so only initJackJson fills
     * it.
     */
    private String neteaseToken;

    public UserInfo(JSONObject job) {
        super(job);
    }

    @Override
    public JSONObject toJsonObj() {
        return job;
    }

    @Override
    public void initJackJson(JSONObject job) throws JSONException {
        // optString never throws, so the declared JSONException cannot come from this method.
        userId = job.optString("userId");
        userName = job.optString("userName");
        realName = job.optString("realName");
        mobile = job.optString("mobile");
        phone = job.optString("phone");
        fax = job.optString("fax");
        companyName = job.optString("companyName");
        userAddress = job.optString("userAddress");
        neteaseToken = job.optString("neteaseToken");
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * phone and fax can be set, but this class offers no getter for either.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }
}
