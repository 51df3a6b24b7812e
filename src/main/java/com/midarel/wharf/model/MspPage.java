package com.midarel.wharf.model;

import org.json.JSONObject;

/**
 * 分页: read from a reply's page block {"pageNo", "pageSize", "hasNext"}. currentPage counts the
 * pages loaded so far (pageNo is 1-based), so the next request asks for currentPage + 1; an empty
 * object gives the state before the first page.
 */
public class MspPage {

    private int currentPage;
    private int pageSize;
    private String order;
    private boolean hasNext;

    public MspPage(JSONObject data) {
        currentPage = data.optInt("pageNo", 0);
        pageSize = data.optInt("pageSize", 10);
        hasNext = data.optBoolean("hasNext");
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getOrder() {
        return order;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
