/*
 * Wraps the purchase-cart endpoints: each call builds a request, supplies an anonymous ActJobRcv
 * that reads the reply's success flag or result object, and sends it through ActionBuilder, with
 * the caller choosing whether a loading dialog shows. Only the list call keeps state: it refills
 * the shared cartInfoList, which the no-argument getCartInfoList() also returns. Add, delete and
 * update report back only through their listeners and leave that list as it is, so a caller
 * reloads the list to see their effect.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.midarel.wharf.model.CartInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.cart.AddCartReq;
import com.midarel.wharf.net.action.cart.DeleteCartReq;
import com.midarel.wharf.net.action.cart.GetCartListReq;
import com.midarel.wharf.net.action.cart.UpdateCartReq;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 采购车
 */
public class CartManager {
    private static final String TAG = CartManager.class.getSimpleName();
    /**
     * Eager singleton reached through getInstance.
     */
    private static CartManager cartManager = new CartManager();
    /**
     * Shared cart list; the network call clears and refills this object in place, while
     * setCartInfoList swaps in another one.
     */
    private ArrayList<CartInfo> cartInfoList = new ArrayList<>();

    private CartManager() {
    }

    public static CartManager getInstance() {
        return cartManager;
    }

    /**
     * 获取采购车列表
     *
     * @param context      上下文
     * @param memberId
     * @param listener     返回结果接口回调 true=success false=failed
     * @param isShowDialog 加载引导框
     * @return
     */
    public ArrayList<CartInfo> getCartInfoList(Context context, String memberId, final DataResponseListener<Boolean> listener, boolean isShowDialog) {

        GetCartListReq req = new GetCartListReq(memberId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public void onFailed(int errorCode) {
                // Transport failures also report false, so the listener hears back on both the
                // failure path and the reply path.
                super.onFailed(errorCode);
                listener.response(false);
            }

            @Override
            public boolean response(String result) throws JSONException {

                Log.e("", "getCartInfoList  " + result);
                JSONObject obj = new JSONObject(result);
                // A missing or non-boolean "success" counts as false, since optBoolean falls back
                // to false.
                if (obj.optBoolean("success")) {
                    Log.e("", "getCartInfoList  success" + result);
                    // The list is cleared only on success, so a failed reply leaves the previous
                    // contents.
                    cartInfoList.clear();
                    // Expects data.result to be an array of cart objects; if either key is absent,
                    // getJSONObject or getJSONArray throws JSONException out of response before
                    // the listener is called.
                    JSONArray array = obj.getJSONObject("data").getJSONArray("result");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        CartInfo info = new CartInfo(array.getJSONObject(i));
                        cartInfoList.add(info);
                    }
                    listener.response(true);
                } else {
                    listener.response(false);
                    Log.e("", "getCartInfoList false" + result);
                }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req, rev, isShowDialog);
        // The returned list is the same object the response handler clears and fills, so its
        // contents are current once the listener has reported true.
        return cartInfoList;
    }


    /**
     * 添加采购车
     *
     * @param context
     * @param memberId
     * @param skuId
     * @param amount   数量
     * @param listener
     * @param showDialog
     */
    public void addCart(Context context, String memberId, String skuId, String amount, final DataResponseListener<CartInfo> listener, boolean showDialog) {

        AddCartReq req = new AddCartReq(memberId, skuId, amount);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                JSONObject data = ActionJSONStrategies.getResultObject(result,
                        context);

                // A null result object means the add failed, and the listener then receives null
                // in place of a CartInfo.
                if (data != null) {
                    CartInfo info = new CartInfo(data);
                    Log.e("", "AddCart  success" + result);
                    listener.response(info);
                } else {
                    Log.e("", "AddCart false" + result);
                    listener.response(null);

                }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req, rev, showDialog);
    }


    /**
     * 采购车 单个 or 批量删除
     *
     * @param context
     * @param memberId
     * @param cartIds  批量删除= 1,2,3 or 单个删除（id）
     * @param listener
     */
    public void deleteCart(Context context, String memberId, String cartIds, final DataResponseListener<Boolean> listener, boolean isShowDialog) {
        DeleteCartReq req = new DeleteCartReq(memberId, cartIds);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                JSONObject obj = new JSONObject(result);
                // Only the top-level "success" flag is read; any data in the reply is ignored.
                if (obj.optBoolean("success")) {
                    Log.e("", "deleteCart  success" + result);
                    listener.response(true);
                } else {
                    Log.e("", "deleteCart false" + result);
                    listener.response(false);
                }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req, rev, isShowDialog);
    }


    /**
     * 采购车 单个or批量保存
     *
     * @param context
     * @param memberId
     * @param cartIds  批量保存= 1,2,3 or 单个保存（id）
     * @param amounts  批量保存=3,2,2 or 单个保存（数量）
     * @param listener
     */
    public void updateCart(Context context, String memberId, String cartIds, String amounts, final DataResponseListener<Boolean> listener, boolean isShowDialog) {

        // Both comma-separated strings are passed to UpdateCartReq unchanged; this method does not
        // check that cartIds and amounts have the same number of entries.
        UpdateCartReq req = new UpdateCartReq(memberId, cartIds, amounts);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                JSONObject obj = new JSONObject(result);
                if (obj.optBoolean("success")) {
                    Log.e("", "updateCart  success" + result);
                    listener.response(true);
                } else {
                    Log.e("", "updateCart false" + result);
                    listener.response(false);
                }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req, rev, isShowDialog);
    }

    public ArrayList<CartInfo> getCartInfoList() {
        return cartInfoList;
    }

    /**
     * Replaces the shared list; a later list request clears and fills the new one, and callers
     * still holding the old one stop seeing updates.
     */
    public void setCartInfoList(ArrayList<CartInfo> cartInfoList) {
        this.cartInfoList = cartInfoList;
    }
}
