/*
 * Wraps the address endpoints: each public call builds a request object, attaches an anonymous
 * ActJobRcv that parses the reply, and hands both to ActionBuilder, so results reach the caller
 * only through a DataResponseListener. The singleton keeps the last fetched address list and the
 * entry marked as default, and getAddressList rewrites both. Listed addresses get region names
 * looked up in AddressSheetDialog's static id maps, which getInstance fills through
 * initProvinceDatas, so getInstance has to run before getAddressList for those names to resolve.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.address.DeleteAddressReq;
import com.midarel.wharf.net.action.address.GetAddressListReq;
import com.midarel.wharf.net.action.address.GetAddressReq;
import com.midarel.wharf.net.action.address.SaveAddressReq;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager {


    /**
     * Eager singleton; the constructor is private, so this is the only instance.
     */
    private static AddressManager manager = new AddressManager();

    /**
     * Each successful getAddressList clears and refills this list in place and passes this same
     * list object to its listener, so a caller holding it sees later refreshes.
     */
    private ArrayList<ConcaterInfo> concaterInfoList = new ArrayList<>();

    /**
     * Set by getAddressList to the listed entry whose default flag is 0, or by setDefalutConcater;
     * when several entries have flag 0 the last one in reply order wins, and a list with none
     * keeps the earlier value.
     */
    private ConcaterInfo defalutConcater;


    private AddressManager() {
    }

    /**
     * Each call loads the region tables through a dialog built from the given context, which is
     * not kept; the manager itself is created only once.
     */
    public static AddressManager getInstance(Context context) {
        AddressSheetDialog addressSheetDialog = new AddressSheetDialog(context).builder();
        addressSheetDialog.initProvinceDatas();

        return manager;
    }

    /**
     * 获取地址
     *
     * @param context
     * @param addressId
     */
    public void getAddress(String addressId, String memberId, final Context context, final DataResponseListener<String> listener) {

        GetAddressReq req = new GetAddressReq(memberId, addressId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {

                Log.i("AddressManager", "getAddress:" + result);

                JSONObject data = ActionJSONStrategies.getResultObject(result,
                        context);

                // With no result object the listener is not called at all.
                if (data != null) {
                    listener.response(String.valueOf(data));
                }

                return true;
            }

        };

        ActionBuilder.getInstance().request(req, rev, true);

    }


    /**
     * 获取收货地址列表
     */
    public void getAddressList(final Context context, String memberId, final DataResponseListener<Collection<? extends ConcaterInfo>> listener) {

        GetAddressListReq req = new GetAddressListReq(memberId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                Log.i("AddressManager", "getAddressList:" + result);

                JSONArray data = ActionJSONStrategies.getResultArray(result,
                        context);

                // A null array leaves both the list and the default untouched and never calls the
                // listener.
                if (data != null) {
                    concaterInfoList.clear();
                    Gson gson = new GsonBuilder().create();

                    // The TypeToken subclass keeps the generic ArrayList<ConcaterInfo> type, so
                    // Gson builds ConcaterInfo elements instead of maps.
                    Type type = new TypeToken<ArrayList<ConcaterInfo>>() {
                    }.getType();
                    Collection<? extends ConcaterInfo> tempList = gson.fromJson(String.valueOf(data), type);
                    for (ConcaterInfo info : tempList) {
                        if (info.getDefaultFlag() == 0) {
                            defalutConcater = info;
                        }
                        // formatAddress changes each parsed entry in place before the entry is
                        // added to the shared list.
                        formatAddress(info);
                    }
                    concaterInfoList.addAll(tempList);
                    listener.response(concaterInfoList);
                    return true;
                }
                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);

    }


    /**
     * 保存地址
     */
    public void saveAddress(final ConcaterInfo concaterInfo, Context context, final DataResponseListener<String> listener) {

        SaveAddressReq req = new SaveAddressReq(concaterInfo);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                Log.i("AddressManager", "saveAddress:" + result);

                JSONObject data = ActionJSONStrategies.getResultObject(result,
                        context);

                // Called even when no result object came back; String.valueOf then gives the text
                // "null".
                listener.response(String.valueOf(data));

                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);

    }

    /**
     * 删除地址
     *
     * @param memberId
     * @param addressId
     */
    public void deleteAddress(String addressId, String memberId, final Context context, final DataResponseListener<String> listener) {

        DeleteAddressReq req = new DeleteAddressReq(memberId, addressId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                Log.i("AddressManager", "deleteAddress:" + result);


                boolean flag = ActionJSONStrategies.getRequestResultBoolean(result, context);
                // Only a true result reaches the listener, as the string "true"; a false one
                // produces no callback.
                if (flag) {
                    listener.response(String.valueOf(true));
                }

                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);

    }


    public void setDefalutConcater(ConcaterInfo defalutConcater) {
        this.defalutConcater = defalutConcater;
    }

    /**
     * Prefixes the street address with the bracketed, dash-joined province, city and district
     * names looked up from the info's ids. For example, names P, C and D with address "No.5" give
     * "[P-C-D]No.5". Each call prepends again, so calling it twice on one object adds the prefix
     * twice.
     */
    private ConcaterInfo formatAddress(ConcaterInfo info) {
        String state = AddressSheetDialog.mProvinceIdDataMap.get(info.getState());
        String city = AddressSheetDialog.mCitisIdDataMap.get(info.getCity());
        String district = AddressSheetDialog.mDistrictIdDataMap.get(info.getDistrict());
        info.setAddress("[" + CommonUtils.join(new String[]{state, city, district}, "-") + "]" + info.getAddress());
        return info;
    }
}
