/*
 * Builds the category tree query, with an optional category code as its only body field.
 */
package com.midarel.wharf.net.action.category;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class GetCategoryReq extends ActAbsSthReq {

	private String cateCode;
	
	
	
	public GetCategoryReq(String cateCode) {
		super();
		this.cateCode = cateCode;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/cate/tree";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		// A null code leaves the key out entirely rather than sending it, so the map can come back
		// unchanged.
		if (cateCode != null) {
			bodyParams.put("cateCode", cateCode);
		}
		
		return bodyParams;
	}
	

}
