/*
 * Request for the receiver delete endpoint carrying cusId and receiverId, which it puts into the
 * map that ActAbsSthReq.toHttpBody creates and then sorts and encodes.
 */
package com.midarel.wharf.net.action.address;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**删除收货地址
 */
public class DeleteAddressReq extends ActAbsSthReq {
    private String cusId;
    private String receiverId;

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public DeleteAddressReq(String cusId, String receiverId) {
        this.cusId = cusId;
        this.receiverId = receiverId;
    }

    /**
     * With this constructor receiverId stays null unless setReceiverId is called before the body
     * is built.
     */
    public DeleteAddressReq(String cusId) {
        this.cusId = cusId;
    }

    @Override
    public String getApiName() {
        return "https://api.shop.example//app/receiver/delete";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        // Any exception while filling the map makes the method return null instead of the map.
        try {
            map.put("cusId", cusId);
            map.put("receiverId", receiverId);
        } catch (Exception e) {
            map = null;
        }
        return map;
    }
}
