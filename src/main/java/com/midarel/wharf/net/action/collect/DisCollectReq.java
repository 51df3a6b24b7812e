/*
 * Builds the collection delete call from an account id and a string of collection ids.
 */
package com.midarel.wharf.net.action.collect;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class DisCollectReq extends ActAbsSthReq {

	private String collectIds;
	private String accountId;
	
	/**
	 * The parameters come account id first, the reverse of the field order, but the body keys do
	 * not depend on that order.
	 */
	public DisCollectReq( String accountId, String collectIds) {
		super();
		this.collectIds = collectIds;
		this.accountId = accountId;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/collection/delete";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		bodyParams.put("collectIds", collectIds);
		bodyParams.put("accountId", accountId);
		return bodyParams;
	}

}
