/*
 * Requests the hot search keywords; it has no fields, so halfwayParamMap returns the map it is
 * given without adding anything.
 */
package com.midarel.wharf.net.action.product;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 获取热门关键字
 */
public class GetHotKeywordReq extends ActAbsSthReq {

    @Override
    public String getApiName() {
        return "http://api.example//app/product/getHotSearchKeyword";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        return map;
    }
}
