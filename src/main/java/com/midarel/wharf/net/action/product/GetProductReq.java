/*
 * Fetches one product's details by id, sending the id as the productId parameter.
 */
package com.midarel.wharf.net.action.product;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//产品
//获取产品详情
public class GetProductReq extends ActAbsSthReq {

    private String productId;

    /**
     * A null productId is allowed and just omits the parameter, while an empty string is still
     * sent.
     */
    public GetProductReq(String productId) {
        this.productId = productId;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/product/get";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        if(productId != null){
            map.put("productId",productId);
        }
        return map;
    }
}
