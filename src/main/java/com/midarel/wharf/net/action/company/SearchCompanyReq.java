/*
 * Builds the paged supplier search. City, province and keyword are mapped onto the server keys
 * contacterCity, contacterState and searchKeyword, and each is added only when it is non-null.
 */
package com.midarel.wharf.net.action.company;

import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class SearchCompanyReq extends ActAbsSthReq {
	/**
	 * 联系人(负责人)所在城市 contacterCity<br>
	 * 联系人(负责人)所在省份 contacterState<br>
	 * 查询关键词 searchKeyword 检索关键字<br>
	 * 当前页码 pageNo<br>
	 * 每页记录数 pageSize <br>
	 * 排序信息 order
	 */
	private String city;
	private String province;
	private String keyword;
	private MspPage page;

	public SearchCompanyReq(String city,String province,String keyword, MspPage page){
		this.city = city;
		this.province = province;
		this.keyword = keyword;
		this.page = page;
	}
	
	@Override
	public String getApiName() {
		return "http://api.shop.example//app/sup/seach";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		if(city != null){
			bodyParams.put("contacterCity", city);
		}
		if(province != null){
			bodyParams.put("contacterState", province);
		}
		// Unlike the collection search, an empty keyword is still sent here, and only null is
		// skipped.
		if ((keyword != null)) {
			bodyParams.put("searchKeyword", keyword);
		}
		if (page != null) {
			// pageNo is one-based, so a currentPage of 2 is sent as "3". pageSize goes as its
			// decimal string, and order is added only when set.
			bodyParams.put("pageNo", (page.getCurrentPage() + 1) + "");
			bodyParams.put("pageSize", page.getPageSize() + "");
			if (page.getOrder() != null) {
				bodyParams.put("order", page.getOrder());
			}
		}

		return bodyParams;
	}

}
