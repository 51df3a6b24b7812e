/*
 * Builds the cart list query, whose only body field is the member id stored at construction.
 */
package com.midarel.wharf.net.action.cart;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//获取购物车列表请求类
public class GetCartListReq extends ActAbsSthReq {
    private String cusId;//用户号

    public GetCartListReq(String cusId) {
        this.cusId = cusId;
    }

    @Override
    public String getApiName() {
        return "https://api.shop.example//app/cart/search";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        // The caller's map is filled in place and returned, so any fields it already holds are
        // kept.
        bodyParams.put("cusId", cusId);
        return bodyParams;
    }
}
