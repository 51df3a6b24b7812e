/*
 * Builds the cart delete call, sending the member id and the cart ids string exactly as they were
 * given to the constructor.
 */
package com.midarel.wharf.net.action.cart;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class DeleteCartReq extends ActAbsSthReq{
	private String cusId;		//会员号
	private String cartIds;			//购物车id信息
	
	public DeleteCartReq(String cusId, String cartIds) {
		this.cusId = cusId;
		this.cartIds = cartIds;
	}

	@Override
	public String getApiName() {
		return "https://api.shop.example//app/cart/delete";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		bodyParams.put("cusId",cusId);
		// cartIds is a single string field, so the caller must join several ids before building
		// the request.
		bodyParams.put("cartIds",cartIds);
		return bodyParams;
	}

}
