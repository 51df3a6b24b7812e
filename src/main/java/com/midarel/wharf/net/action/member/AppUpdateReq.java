/*
 * Asks the server for the newest app version. It has no body fields of its own, so the passed map
 * is returned untouched.
 */
package com.midarel.wharf.net.action.member;

import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class AppUpdateReq extends ActAbsSthReq {

	public AppUpdateReq() {
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/appinfo/getnewversion";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		return bodyParams;
	}

}
