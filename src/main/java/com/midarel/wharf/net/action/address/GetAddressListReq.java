/*
 * Request for the receiver find endpoint that sends only cusId, so toHttpBody gives a body such as
 * "cusId=42&".
 */
package com.midarel.wharf.net.action.address;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 获取收货地址信息
 */
public class GetAddressListReq extends ActAbsSthReq {
    private String cusId;

    public GetAddressListReq(String cusId) {
        this.cusId = cusId;
    }

    @Override
    public String getApiName() {
        return "https://api.shop.example//app/receiver/find";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        // A failed put yields null rather than the map.
        try {
            map.put("cusId", cusId);
        } catch (Exception e) {
            map = null;
        }
        return map;
    }
}
