package com.midarel.wharf.net.action;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 标准的网络请求体
 */
public abstract class ActAbsSthReq implements ActionRequestImpl {

    private Map<String, String> paramKV;

    public ActAbsSthReq() {
    }

    @Override
    public String toHttpBody() {
        // A new map on every call, so no parameter from an earlier body carries over.
        paramKV = new HashMap<>();
        halfwayParamMap(paramKV);
        return finishTheURL(paramKV);
    }

    public String finishTheURL(Map<String, String> map) {
        if (null != map) {
            StringBuffer url = new StringBuffer();
            String[] arrays = new String[0];
            String[] keys = map.keySet().toArray(arrays);
            // Keys are sorted so equal parameters always give the same body; {b=2, a=1} gives
            // "a=1&b=2&", trailing ampersand included. Values are URL-encoded (UTF-8), so "&", "="
            // and "+" in them stay inside their value.
            Arrays.sort(keys);
            for (String key : keys) {
                url.append(key).append("=").append(Uri.encode(map.get(key))).append("&");
            }
            return url.toString();
        } else {
            return "";
        }
    }

    /**
     * 当前的用户编码
     */
    public String getCurrentUserCode() {
        return null;
    }

    /**
     * 当前的session key
     */
    public String getSessionKey() {
        return null;
    }

}
