/*
 * Extends a purchase entry's closing time: the constructor keeps the user, the new time and the
 * purchase id, and halfwayParamMap always writes all three keys, even for null values.
 */
package com.midarel.wharf.net.action.purchase;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//求购
//延期
public class DelayPurchaseReq extends ActAbsSthReq {

    private String userId;
    private String delayTime;
    private String purchaseId;

    public DelayPurchaseReq(String userId,String delayTime,String purchaseId) {
        this.userId = userId;
        this.delayTime = delayTime;
        this.purchaseId = purchaseId;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/buy/delay";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        // delayTime goes out under the key closingTime and purchaseId under buyInfoId.
        map.put("userId", userId);
        map.put("closingTime", delayTime);
        map.put("buyInfoId", purchaseId);
        return map;
    }
}
