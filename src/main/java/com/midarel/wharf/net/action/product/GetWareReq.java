/*
 * Asks for the ware list with no parameters of its own: halfwayParamMap hands back the incoming
 * map unchanged.
 */
package com.midarel.wharf.net.action.product;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 获取商品接口
 */
public class GetWareReq extends ActAbsSthReq {

    @Override
    public String getApiName() {
        return "http://api.example//app/lscware/getwarelist";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        return map;
    }
}
