/*
 * Fetches one member's details by id, putting that id into the body.
 */
package com.midarel.wharf.net.action.member;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class GetCusInfoReq extends ActAbsSthReq {

    private String cusId;

    public GetCusInfoReq(String cusId) {
        this.cusId = cusId;
    }

    @Override
    public String getApiName() {
        return "http://api.shop.example//app/cus/get";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        // If the put throws, null is returned in place of the map, so callers must handle a null
        // body.
        try {
            bodyParams.put("cusId", cusId);
        } catch (Exception e) {
            bodyParams = null;
        }
        return bodyParams;
    }

}
