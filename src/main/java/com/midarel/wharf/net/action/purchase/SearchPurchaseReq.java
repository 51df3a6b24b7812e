/*
 * Searches purchase entries with the same filters, keys and paging as SearchMyPurchaseReq; only
 * the endpoint returned by getApiName differs.
 */
package com.midarel.wharf.net.action.purchase;

import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//搜索
public class SearchPurchaseReq extends ActAbsSthReq {
    private String userId;
    private String closingEndTime;
    private String sort;
    private String auditState;
    private MspPage page;

    /**
     * Every argument may be null, in which case its key is left out, while an empty string is
     * still sent.
     */
    public SearchPurchaseReq(String userId, String sort, String auditState, String closingEndTime, MspPage page) {
        this.sort = sort;
        this.userId = userId;
        this.auditState = auditState;
        this.closingEndTime = closingEndTime;
        this.page = page;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/buy/seach";
    }

    /**
     * auditState is sent under auditStatus, and a non-null page adds pageNo as currentPage plus
     * one, so 0 becomes "1", along with pageSize and an optional order.
     */
    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        if(userId != null){
            map.put("userId",userId);
        }
        if(sort != null){
            map.put("sort",sort);
        }
        if(auditState != null){
            map.put("auditStatus",auditState);
        }
        if(closingEndTime != null){
            map.put("closingEndTime",closingEndTime);
        }
        if (page != null){
            map.put("pageNo",  "" + (page.getCurrentPage() + 1));
            map.put("pageSize", page.getPageSize() + "" );
            if (page.getOrder() != null){
                map.put("order", page.getOrder() );
            }
        }
        return map;
    }
}
