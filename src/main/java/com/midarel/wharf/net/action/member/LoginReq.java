/*
 * Builds the login call, sending the user name and password in the body to the HTTPS endpoint.
 */
package com.midarel.wharf.net.action.member;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class LoginReq extends ActAbsSthReq {
    private String username;
    private String password;

    public LoginReq(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getApiName() {
        return "https://api.shop.example//app/login/in";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        try {
            // The body key is userName with a capital N, which differs from the field's spelling.
            bodyParams.put("userName", username);
            bodyParams.put("password", password);
        } catch (Exception e) {
            // Any exception from the map turns the result into null instead of being passed on to
            // the caller.
            bodyParams = null;
        }
        return bodyParams;
    }

}
