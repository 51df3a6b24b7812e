/*
 * Read-only holder of the order follow-up person's name and mobile number; with no setters, only
 * deserialization fills it.
 */
package com.midarel.wharf.net.action.order;

/**
 * 订单跟进人 (Gson: realName, mobilePhoneNumber)
 */
public class FollowUpUserInfo {

    private String realName;
    private String mobilePhoneNumber;

    public String getRealName() {
        return realName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }
}
