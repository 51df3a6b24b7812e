/*
 * Queries the newest app version at the same endpoint as AppUpdateReq, but also sends a fixed app
 * id and the OS type ANDROID.
 */
package com.midarel.wharf.net.action.member;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 获取最新版本信息请求类
 */
public class GetProfilesReq extends ActAbsSthReq {

    public GetProfilesReq() {
    }

    @Override
    public String getApiName() {
        return "http://api.shop.example//app/appinfo/getnewversion";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        // Both values are constants, so every instance sends the same body.
        bodyParams.put("appId", "YOUR_APP_ID");
        bodyParams.put("osType", "ANDROID");
        return bodyParams;
    }

}
