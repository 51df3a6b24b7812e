/*
 * Builds the supplier detail query, sending the single supplier id passed to the constructor.
 */
package com.midarel.wharf.net.action.company;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//获取公司详情请求类
public class GetCompanyDetailReq extends ActAbsSthReq {
	private String supId;

	public GetCompanyDetailReq(String supId) {
		this.supId = supId;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/sup/get";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		// The id is sent under the key supId without any check.
		bodyParams.put("supId", supId);
		return bodyParams;
	}
}
