/*
 * Request for the receiver save endpoint that turns a ConcaterInfo into request parameters by
 * writing it to JSON with Gson and reading that back as a string map, which ActAbsSthReq then
 * sorts and encodes.
 */
package com.midarel.wharf.net.action.address;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存收货地址
 */
public class SaveAddressReq extends ActAbsSthReq {

    private ConcaterInfo info;

    public SaveAddressReq(ConcaterInfo info) {
        this.info = info;
    }

    @Override
    public String getApiName() {
        return "https://api.shop.example//app/receiver/save";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        try {
            Gson gson = new GsonBuilder().create();
            // 将地址信息的各字段平铺为请求参数
            String json = gson.toJson(info);
            // Reading back as String values works only for flat fields; a nested object or array
            // in info throws, and the catch then returns null. Null fields are left out under
            // Gson's default settings.
            HashMap<String, String> myMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            map.putAll(myMap);
            System.out.println(map);
        } catch (Exception e) {
            map = null;
        }
        return map;
    }
}
