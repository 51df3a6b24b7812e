/*
 * Builds the cart update call, sending the member id, the cart ids and the amounts as three
 * separate string fields.
 */
package com.midarel.wharf.net.action.cart;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//修改购物车
public class UpdateCartReq extends ActAbsSthReq{
	private String cusId;		//会员号
	private String cartIds;		//购物车ids
	private String amounts;			//商品数量
	
	public UpdateCartReq(String cusId, String cartIds, String amounts) {
		this.cusId = cusId;
		this.cartIds = cartIds;
		this.amounts = amounts;
	}

	@Override
	public String getApiName() {
		return "https://api.shop.example//app/cart/update";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		bodyParams.put("cusId", cusId);
		// cartIds and amounts are each one string, so the caller's formatting is what pairs each
		// id with its amount.
		bodyParams.put("cartIds", cartIds);
		bodyParams.put("amounts", amounts);
		return bodyParams;
	}

}
