/*
 * Deletes a purchase entry for a user by writing buyInfoId and userId into the map
 * unconditionally, so null arguments are passed to put rather than skipped.
 */
package com.midarel.wharf.net.action.purchase;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//删除
public class DeletePurchaseReq extends ActAbsSthReq {

    private String buyInfoId;
    private String userId;


    public DeletePurchaseReq(String buyInfoId, String userId) {
        this.buyInfoId = buyInfoId;
        this.userId = userId;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/buy/delete";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        map.put("buyInfoId",buyInfoId);
        map.put("userId",userId);
        return map;
    }
}
