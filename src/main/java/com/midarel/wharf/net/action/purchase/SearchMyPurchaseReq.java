/*
 * Searches purchase entries: the constructor stores four optional filters and a page, and
 * halfwayParamMap adds each non-null filter, sending auditState under the key auditStatus.
 */
package com.midarel.wharf.net.action.purchase;

import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//搜索
public class SearchMyPurchaseReq extends ActAbsSthReq {
    private String userId;
    private String closingEndTime;
    private String sort;
    private String auditState;
    private MspPage page;

    /**
     * The constructor order is userId, sort, auditState, closingEndTime, which differs from the
     * order in which the fields are declared.
     */
    public SearchMyPurchaseReq(String userId, String sort, String auditState, String closingEndTime, MspPage page) {
        this.sort = sort;
        this.userId = userId;
        this.auditState = auditState;
        this.closingEndTime = closingEndTime;
        this.page = page;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/buy/mySeach";
    }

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
        // With a page, currentPage 2 is sent as pageNo "3"; pageSize is always sent with it, and
        // order only when it is non-null.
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
