/*
 * Request that creates an order from cart items: it keeps the customer id, the skus string and the
 * receiver address id, names the confirm endpoint URL, and copies all three into the given
 * parameter map.
 */
package com.midarel.wharf.net.action.order;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 生成订单
 */
public class ConfirmOrderReq extends ActAbsSthReq {
	private String cusId;
	private String skus;
	private String receiverId;

	public ConfirmOrderReq(String cusId, String skus,String receiverId) {
		this.cusId = cusId;
		this.skus = skus;
		this.receiverId = receiverId;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/order/confirm";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> paramMap) {
		paramMap.put("cusId", cusId);
		paramMap.put("receiverId", receiverId);
		paramMap.put("skus", skus);
		return paramMap;
	}
}
