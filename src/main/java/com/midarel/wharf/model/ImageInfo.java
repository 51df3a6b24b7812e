package com.midarel.wharf.model;

import org.json.JSONObject;

/**
 * 图片: its URL and the image code the upload server gave it.
 */
public class ImageInfo {

    private String imgUrl;
    private String imgCode;

    public ImageInfo(String code) {
        this("", code);
    }

    public ImageInfo(String url, String code) {
        this.imgUrl = url;
        this.imgCode = code;
    }

    public ImageInfo(JSONObject job) {
        this(job.optString("imageUrl"), job.optString("imageCode"));
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgCode() {
        return imgCode;
    }
}
