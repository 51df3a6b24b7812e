/*
 * Flattens a CusInfo object into string body fields through a Gson round trip, then merges them
 * into the caller's map.
 */
package com.midarel.wharf.net.action.member;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.midarel.wharf.model.CusInfo;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

public class SaveCusInfoReq extends ActAbsSthReq {

    private CusInfo cusInfo;

    public SaveCusInfoReq(CusInfo cusInfo) {
        this.cusInfo = cusInfo;
    }

    @Override
    public String getApiName() {
        return "http://api.shop.example//app/cus/save";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> bodyParams) {
        try {
            Gson gson = new GsonBuilder()
            .create();
            String jsonStr = gson.toJson(cusInfo);
            // Reading the JSON back as Map<String,String> turns numbers and booleans into strings,
            // but a nested object or array field makes parsing throw.
            Map<String,String> objectMap = gson.fromJson(jsonStr, new TypeToken<Map<String,String>>(){  }.getType() );
            // putAll overwrites any key already in the map that has the same name as a CusInfo
            // field.
            bodyParams.putAll(objectMap);
        } catch (Exception e) {
            // On that failure or any other, the whole body becomes null rather than a partial map.
            bodyParams = null;
        }
        return bodyParams;
    }

}
