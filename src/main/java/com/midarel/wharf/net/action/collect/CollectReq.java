/*
 * Builds the save-collection call. It carries the same three fields as the is-collected query but
 * targets the save endpoint.
 */
package com.midarel.wharf.net.action.collect;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class CollectReq extends ActAbsSthReq {

	/**
	 * accountId		accountId ：登陆用户ID<br>
	 * fromId			fromId：收藏来源ID<br>
	 * collectType		collectType：收藏来源类型<br>
	 * 
	 * @param accountId
	 * @param fromId
	 * @param collectType
	 */
	public CollectReq(String accountId, String fromId, String collectType) {
		super();
		this.accountId = accountId;
		this.fromId = fromId;
		this.collectType = collectType;
	}

	/**
	 * These fields are declared after the constructor, which Java allows, and the constructor has
	 * already set them before halfwayParamMap can run.
	 */
	private String accountId;
	private String fromId;
	private String collectType;
	@Override
	public String getApiName() {
		return "http://api.shop.example//app/collection/save";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		// Every field is written on each call, overwriting any key of the same name already in the
		// map.
		bodyParams.put("accountId", accountId);
		bodyParams.put("fromId", fromId);
		bodyParams.put("collectType",collectType);
		
		return  bodyParams;
	}

}
