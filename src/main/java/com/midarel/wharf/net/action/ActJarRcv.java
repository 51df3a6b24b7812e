/*
 * Handles a reply as a JSONArray: response passes the raw text and the receiver's context to
 * ActionJSONStrategies.getResultArray and keeps the result, while onFailed turns an error code
 * into a toast.
 */
package com.midarel.wharf.net.action;

import android.content.Context;

import com.midarel.lib.R;
import com.midarel.lib.utils.ui.DialogLoaderHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <描述> 直接返回服务端自动判断成功和处理服务端data内容的JSONArray内容，并提供默认错误处理
 */
public class ActJarRcv extends ActAbsSthRcv {

	public JSONArray resultArray;

	public ActJarRcv(Context context) {
		super(context);
	}

	@Override
	public boolean response(String json) throws JSONException {
		resultArray = ActionJSONStrategies.getResultArray(json, getReceiverContext());
		// A null array counts as failure, so false is returned and resultArray stays null.
		return (null != resultArray);
	}

	@Override
	public void onFailed(int errorCode) {
		Context context = getReceiverContext();
		if (null != context) {
			// Codes 1 and 2 get their own texts; every other code gets the generic failure text.
			switch (errorCode) {
			case 1:
				DialogLoaderHelper.showToast(context, context.getResources().getString(R.string.message_option_net_error));
				break;
			case 2:
				DialogLoaderHelper.showToast(context, context.getResources().getString(R.string.message_option_net_timeout));
				break;
			default:
				DialogLoaderHelper.showToast(context, context.getResources().getString(R.string.message_option_net_failed));
				break;
			}
		}
	}
}
