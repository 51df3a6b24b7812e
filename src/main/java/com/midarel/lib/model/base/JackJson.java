/*
 * Base for objects built from and written to JSON: the JSONObject constructor stores the source
 * and hands it to the subclass's initJackJson, and toJsonStr serialises whatever toJsonObj
 * returns.
 */
package com.midarel.lib.model.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json设置
 */
public abstract class JackJson {
    protected JSONObject job;

    public abstract JSONObject toJsonObj();

    private final String TAG = JackJson.class.getSimpleName();

    /**
     * 初始化
     */
    public JackJson() {
    }

    public JackJson(JSONObject job) {
        this.job = job;
        try {
            // A null source is parsed as an empty object, so initJackJson never receives null.
            initJackJson(this.job != null ? this.job : new JSONObject());

        } catch (JSONException e) {
            // A parse error is logged under the subclass name and swallowed, so the object may be
            // left partly filled.
            Log.e(TAG, getClass().getSimpleName());
            e.printStackTrace();
        }
    }

    public abstract void initJackJson(JSONObject json) throws JSONException;

    public String toJsonStr() {
        return toJsonObj().toString();
    }

}
