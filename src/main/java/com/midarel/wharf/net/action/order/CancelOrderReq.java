/*
 * Request that cancels one order: it keeps the order and customer ids, names the cancel endpoint
 * URL, and adds both ids to the parameter map it is given, returning that map.
 */
package com.midarel.wharf.net.action.order;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 取消订单
 */
public class CancelOrderReq extends ActAbsSthReq {
	private String orderId;
	private String cusId;

	public CancelOrderReq(String orderId,String cusId) {
		this.orderId = orderId;
		this.cusId = cusId;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/order/cancel";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> paramMap) {
		paramMap.put("orderId", orderId);
		paramMap.put("cusId", cusId);
		return paramMap;
	}
}
