/*
 * Reads a category's three text values from one JSON object with optString, so absent keys give
 * empty strings; nothing can change them after construction.
 */
package com.midarel.wharf.model;

import org.json.JSONObject;

/**
 * 类目: cateId is the JSON "id".
 */
public class CategoryInfo {

    private String cateId;
    private String cateName;
    private String cateCode;

    public CategoryInfo(JSONObject job) {
        cateId = job.optString("id");
        cateName = job.optString("cateName");
        cateCode = job.optString("cateCode");
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCateCode() {
        return cateCode;
    }
}
