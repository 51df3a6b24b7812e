/*
 * Request for the region tree endpoint that adds no parameters, so the empty map makes toHttpBody
 * return an empty string.
 */
package com.midarel.wharf.net.action.address;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**获取地址树
 */
public class GetAddressTreeReq extends ActAbsSthReq {
    @Override
    public String getApiName() {
        return "https://api.shop.example//app/ajax/getregiontree";
    }
    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        return map;
    }
}
