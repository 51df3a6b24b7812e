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

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }
}
