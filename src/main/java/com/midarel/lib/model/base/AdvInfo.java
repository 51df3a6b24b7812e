package com.midarel.lib.model.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner of the home page carousel: its title, the page it opens and its image.
 */
public class AdvInfo extends JsonImport {
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String IMAGE_URL = "imageUrl";

    private String title;
    private String url;
    private String imageUrl;

    public AdvInfo(JSONObject json) {
        super(json);
    }

    /**
     * A missing key leaves its field empty.
     */
    @Override
    public void initJackJson(JSONObject json) throws JSONException {
        title = json.optString(TITLE);
        url = json.optString(URL);
        imageUrl = json.optString(IMAGE_URL);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
