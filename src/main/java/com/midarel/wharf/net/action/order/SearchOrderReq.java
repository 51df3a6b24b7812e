/*
 * Describes an order search call: the constructor stores six optional filters, getApiName supplies
 * the fixed endpoint, and halfwayParamMap copies each filter into the given map under a key of the
 * same name, but only when CommonUtils.isNotBlank accepts the value.
 */
package com.midarel.wharf.net.action.order;

import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

/**
 * 搜索订单
 */
public class SearchOrderReq extends ActAbsSthReq {

    private String cusId;
    private String orderStatus;
    private String sellerPassFlag;
    private String sellerStockFlag;
    private String searchKeyword;
    private String sort;

    /**
     * Any argument may be null; values that CommonUtils.isNotBlank rejects are left out of the map
     * rather than sent.
     */
    public SearchOrderReq(String cusId, String orderStatus, String sellerPassFlag,
                          String sellerStockFlag, String searchKeyword, String sort) {
        this.cusId = cusId;
        this.orderStatus = orderStatus;
        this.sellerPassFlag = sellerPassFlag;
        this.sellerStockFlag = sellerStockFlag;
        this.searchKeyword = searchKeyword;
        this.sort = sort;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/order/seach";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        if (CommonUtils.isNotBlank(orderStatus)) {
            map.put("orderStatus", orderStatus);
        }
        if (CommonUtils.isNotBlank(cusId)) {
            map.put("cusId", cusId);
        }
        if (CommonUtils.isNotBlank(sellerPassFlag)) {
            map.put("sellerPassFlag", sellerPassFlag);
        }
        if (CommonUtils.isNotBlank(sellerStockFlag)) {
            map.put("sellerStockFlag", sellerStockFlag);
        }
        if (CommonUtils.isNotBlank(sort)) {
            map.put("sort", sort);
        }
        if (CommonUtils.isNotBlank(searchKeyword)) {
            map.put("searchKeyword", searchKeyword);
        }

        return map;
    }
}
