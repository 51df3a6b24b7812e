/*
 * Builds the query that asks whether an item is collected. It sends the account id, the source id
 * and the source type under keys that match the field names.
 */
package com.midarel.wharf.net.action.collect;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class CollectCheckReq extends ActAbsSthReq {

	private String accountId;
	private String fromId;
	private String collectType;
	
	public CollectCheckReq(String accountId, String fromId, String collectType) {
		super();
		this.accountId = accountId;
		this.fromId = fromId;
		this.collectType = collectType;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/collection/isCollect";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		// No field is checked before it is put, so the values go in exactly as the constructor
		// received them.
		bodyParams.put("accountId", accountId);
		bodyParams.put("fromId", fromId);
		bodyParams.put("collectType", collectType);
		return bodyParams;
	}

}
