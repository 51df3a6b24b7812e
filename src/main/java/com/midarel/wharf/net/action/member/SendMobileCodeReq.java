/*
 * Requests a verification code for a mobile number, with a type that tells the server whether it
 * is for the register flow or the forget flow.
 */
package com.midarel.wharf.net.action.member;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class SendMobileCodeReq extends ActAbsSthReq{
    /**
     * Callers pass one of these two constants as the type, but the constructor does not enforce
     * that.
     */
    public static final String TYPE_REGIST = "register";
    public static final String TYPE_FORGET = "forget";

    private String mobile;
    private String type;

    public SendMobileCodeReq(String mobile, String type){
        this.mobile = mobile;
        this.type = type;
    }

    @Override
    public String getApiName() {
        return "http://api.shop.example//app/register/validateCode";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        bodyParams.put("mobile", mobile);
        // type is sent exactly as given, so any other string reaches the server unchanged.
        bodyParams.put("type", type);
        return bodyParams;
    }
}
