/*
 * Request for the receiver get endpoint carrying cusId and receiverId; ActAbsSthReq sorts the
 * keys, so cusId=1 and receiverId=7 become "cusId=1&receiverId=7&".
 */
package com.midarel.wharf.net.action.address;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**获取收货地址信息(单个)
 */
public class GetAddressReq extends ActAbsSthReq {

    private String cusId;
    private String receiverId;

    public GetAddressReq(String cusId, String receiverId) {
        this.cusId = cusId;
        this.receiverId = receiverId;
    }

    @Override
    public String getApiName() {
        return "https://api.shop.example//app/receiver/get";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        // On any exception during the puts, null is returned in place of the map.
        try {
            map.put("cusId", cusId);
            map.put("receiverId", receiverId);
        } catch (Exception e) {
            map = null;
        }
        return map;
    }
}
