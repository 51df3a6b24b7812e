/*
 * Requests the home page recommendations. It adds no body fields, so the map goes back unchanged.
 */
package com.midarel.wharf.net.action.company;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//获取首页推荐请求类
public class GetRecommendReq extends ActAbsSthReq {

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/recommend/index";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		return bodyParams;
	}

}
