/*
 * Loads and saves the member's profile: getCusInfo maps the reply's result object to a CusInfo
 * with Gson, keeps it in the singleton and passes it on, while saveCusInfo sends a CusInfo and
 * reports the server's boolean outcome. Both calls go through ActionBuilder with the loading
 * dialog shown.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midarel.wharf.model.CusInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.member.GetCusInfoReq;
import com.midarel.wharf.net.action.member.SaveCusInfoReq;
import com.midarel.wharf.ui.inter.DataResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 用户信息管理
 */
public class CusManager {

    private static final String TAG = CusManager.class.getSimpleName();
    private static CusManager userManager = new CusManager();
    /**
     * Holds the last fetched profile; each getCusInfo reply overwrites it, with null when the
     * fetch gave no result object.
     */
    private CusInfo cusInfo;

    private CusManager() {
    }

    public static CusManager getInstance() {
        return userManager;
    }

    /**
     * 获取用户信息
     * @param context
     * @param memberId
     * @param dataListener
     */
    public void getCusInfo(Context context, String memberId, final DataResponseListener<CusInfo> dataListener) {

        GetCusInfoReq req = new GetCusInfoReq(memberId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                Log.e(TAG, "getCusInfo:" + result);

                // A failure gives no result object, and the listener then gets null.
                JSONObject json = ActionJSONStrategies.getResultObject(result,
                        context);
                // A fresh Gson is built per reply; with default settings it maps JSON keys onto
                // CusInfo fields of the same name unless a field is annotated otherwise.
                Gson gson = new GsonBuilder()
                        .create();
                cusInfo = json == null ? null : gson.fromJson(json.toString(), CusInfo.class);
                dataListener.response(cusInfo);
                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);
    }

    /**
     * 保存用户信息
     *
     * @param cusInfo
     * @param context
     * @param dataListener
     */
    public void saveCusInfo(CusInfo cusInfo, final Context context, final DataResponseListener<Boolean> dataListener) {

        SaveCusInfoReq req = new SaveCusInfoReq(cusInfo);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                Log.e(TAG, "saveCusInfo:" + result);

                boolean flag = ActionJSONStrategies.getRequestResultBoolean(result,
                        context);
                // The listener gets the flag on both outcomes, true or false.
                dataListener.response(flag);
                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);

    }
}
