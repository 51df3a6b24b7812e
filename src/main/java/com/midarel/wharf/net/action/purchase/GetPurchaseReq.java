/*
 * Loads one purchase entry's details; the id is added as buyInfoId only when
 * CommonUtils.isNotBlank accepts it, and otherwise the map is returned without that key.
 */
package com.midarel.wharf.net.action.purchase;

import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//详情
public class GetPurchaseReq extends ActAbsSthReq {

    private String buyInfoId;

    public GetPurchaseReq(String buyInfoId) {
        this.buyInfoId = buyInfoId;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/buy/get";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        if(CommonUtils.isNotBlank(buyInfoId))
            map.put("buyInfoId",buyInfoId);
        return map;
    }
}
