/*
 * Reads a market's id and name from one JSON object with optString, so absent keys give empty
 * strings; neither value can change afterwards.
 */
package com.midarel.wharf.model;

import org.json.JSONObject;

/**
 * 市场(展厅): wareId, wareName.
 */
public class WareInfo {

    private String wareId;
    private String wareName;

    public WareInfo(JSONObject job) {
        wareId = job.optString("wareId");
        wareName = job.optString("wareName");
    }

    public String getWareId() {
        return wareId;
    }

    public String getWareName() {
        return wareName;
    }
}
