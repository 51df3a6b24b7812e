/*
 * Builds the add-to-cart call. The three constructor values are copied into the request body under
 * fixed keys, and the endpoint is a constant HTTPS address.
 */
package com.midarel.wharf.net.action.cart;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class AddCartReq extends ActAbsSthReq{
	private String cusId;			//会员ID
	private String skuId;			//商品ID
	private String amount;		//数量
	
	public AddCartReq(String cusId, String skuId, String amount) {
		this.cusId = cusId;
		this.skuId = skuId;
		this.amount = amount;
	}



	@Override
	public String getApiName() {
		return "https://api.shop.example//app/cart/add";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		// No null or format check is done here, and amount is passed on as the caller's string.
		bodyParams.put("cusId", cusId);
		bodyParams.put("skuId", skuId);
		bodyParams.put("amount", amount);
		return bodyParams;
	}

}
