/*
 * Builds the paged collection search. The account id and the type are always sent, while the
 * keyword and the paging fields are added only when present.
 */
package com.midarel.wharf.net.action.collect;

import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class CollectSearchReq extends ActAbsSthReq {
	private String accountId;
	private String keyword;
	private String collectType;
	private MspPage page;
	
	
	public CollectSearchReq(String accountId, String keyword,
			String collectType, MspPage page) {
		super();
		this.accountId = accountId;
		this.keyword = keyword;
		this.collectType = collectType;
		this.page = page;
	}

	@Override
	public String getApiName() {
		return "http://api.shop.example//app/collection/search";
	}

	@Override
	public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
		bodyParams.put("accountId", accountId);
		// An empty keyword is treated as absent, so no searchKeyword key is sent.
		if (keyword != null && !keyword.isEmpty()) {
			bodyParams.put("searchKeyword", keyword);
		}
		bodyParams.put("collectType", collectType);
		if (page != null) {
			// Pages are zero-based here but one-based in the request, so a currentPage of 0
			// becomes pageNo "1".
			bodyParams.put("pageNo", (page.getCurrentPage() + 1) + "");
			bodyParams.put("pageSize", page.getPageSize() + "");
			// order is optional even when paging is set.
			if (page.getOrder() != null) {
				bodyParams.put("order", page.getOrder());
			}
		}
		return bodyParams;
	}

}
