/*
 * Request for one order's details: it names the get endpoint and writes orderId and cusId into the
 * map it is given, returning that same map.
 */
package com.midarel.wharf.net.action.order;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 *获取单个订单信息
 */
public class GetOrderReq extends ActAbsSthReq {
	private String orderId;
	private String cusId;

	public GetOrderReq(String orderId,String cusId) {
		this.orderId = orderId;
		this.cusId = cusId;
	}

    /**
     * Leaves cusId null, and halfwayParamMap still puts that null under the cusId key.
     */
    public GetOrderReq(String orderId) {
        this.orderId = orderId;
        this.cusId = null;
    }

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/order/get";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> paramMap) {
		paramMap.put("orderId", orderId);
		paramMap.put("cusId", cusId);
		return paramMap;
	}
}
