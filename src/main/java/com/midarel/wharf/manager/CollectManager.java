/*
 * Checks, adds and removes favorites over the network: each call builds a collect request, parses
 * the reply in an anonymous ActJobRcv and sends it through ActionBuilder. isCollect and
 * saveCollect map the result object to CollectionInfo with one Gson instance, and the manager
 * keeps no other state.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.collect.CollectCheckReq;
import com.midarel.wharf.net.action.collect.CollectReq;
import com.midarel.wharf.net.action.collect.DisCollectReq;
import com.midarel.wharf.ui.inter.DataResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectManager {

    private static final String TAG = CollectManager.class.getSimpleName();
    /**
     * Eager singleton behind a private constructor.
     */
    private static CollectManager collectManager = new CollectManager();
    /**
     * Shared by isCollect and saveCollect rather than built again for each reply.
     */
    private Gson gson = new GsonBuilder()
            .create();

    private CollectManager() {
    }

    public static CollectManager getInstance() {
        return collectManager;
    }

    /**
     * 是否收藏
     *
     * @param context
     * @param memberId
     * @param collectType
     */
    public void isCollect(String collectIds, String collectType, String memberId, Context context, final DataResponseListener<CollectionInfo> listener) {

        CollectCheckReq req = new CollectCheckReq(memberId, collectIds, collectType);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                Log.i(TAG, "isCollect:" + result);

                JSONObject data = ActionJSONStrategies.getResultObject(result,
                        context);

                CollectionInfo collectInfo = null;
                // Without a result object the listener still runs, and it receives null.
                if (data != null) {
                    collectInfo = gson.fromJson(data.toString(), CollectionInfo.class);
                }

                listener.response(collectInfo);
                return true;

            }

        };
        // Runs without a loading dialog, unlike save and delete.
        ActionBuilder.getInstance().request(req, rev, false);


    }

    /**
     * 收藏
     *
     * @param context
     * @param memberId
     * @param collectType
     */
    public void saveCollect(String collectIds, String collectType, String memberId, final Context context, final DataResponseListener<CollectionInfo> listener) {

        CollectReq req = new CollectReq(memberId, collectIds, collectType);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                Log.i(TAG, "saveCollect:" + result);

                JSONObject data = ActionJSONStrategies.getResultObject(result,
                        context);

                // When no result object came back, String.valueOf gives "null" and Gson parses
                // that JSON null to null, so the listener gets null here too.
                CollectionInfo collectInfo = gson.fromJson(String.valueOf(data), CollectionInfo.class);
                listener.response(collectInfo);

                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);


    }

    /**
     * 取消收藏
     *
     * @param context
     * @param memberId
     */
    public void deleteCollect(String collectId, String memberId, final Context context, final DataResponseListener<Boolean> listener) {

        DisCollectReq req = new DisCollectReq(memberId, collectId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                Log.i(TAG, "deleteCollect:" + result);

                // The listener gets the boolean outcome on both success and failure.
                boolean data = ActionJSONStrategies.getRequestResultBoolean(result, context);

                listener.response(data);
                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);

    }

}
