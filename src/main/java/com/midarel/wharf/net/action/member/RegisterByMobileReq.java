/*
 * Builds the request that registers an account by mobile user name, verification code and
 * password. getApiName names the endpoint, and halfwayParamMap writes the three values into the
 * given body map and returns that same map.
 */
package com.midarel.wharf.net.action.member;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class RegisterByMobileReq extends ActAbsSthReq{
    private String userName;
    private String verifycode;
    private String password;

    public RegisterByMobileReq(String userName, String verifycode, String password){
        this.userName = userName;
        this.verifycode = verifycode;
        this.password = password;
    }

    @Override
    public String getApiName() {
        return "http://api.shop.example//app/register/mobile";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        // Map.put replaces any value already stored under these keys, and null fields go in as
        // null values.
        bodyParams.put("userName", userName);
        bodyParams.put("verifycode", verifycode);
        bodyParams.put("password", password);
        return bodyParams;
    }
}
