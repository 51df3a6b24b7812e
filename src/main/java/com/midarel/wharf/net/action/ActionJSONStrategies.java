package com.midarel.wharf.net.action;

import android.content.Context;

import com.midarel.lib.utils.ui.DialogLoaderHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <描述> 解析服务端的统一返回 {"success": bool, "message": "...", "data": ...}；
 * 失败时提示服务端的message
 */
public class ActionJSONStrategies {

	private static final String KEY_SUCCESS = "success";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_DATA = "data";

	/**
	 * data as an object when success is true, else null
	 */
	public static JSONObject getResultObject(String json, Context context) throws JSONException {
		JSONObject job = checkSuccess(json, context);
		return job == null ? null : job.optJSONObject(KEY_DATA);
	}

	/**
	 * data as an array when success is true, else null
	 */
	public static JSONArray getResultArray(String json, Context context) throws JSONException {
		JSONObject job = checkSuccess(json, context);
		return job == null ? null : job.optJSONArray(KEY_DATA);
	}

	/**
	 * data as text when success is true and data is present, else null
	 */
	public static String getResultString(String json, Context context) throws JSONException {
		JSONObject job = checkSuccess(json, context);
		return job == null || job.isNull(KEY_DATA) ? null : job.getString(KEY_DATA);
	}

	/**
	 * the success flag
	 */
	public static boolean getRequestResultBoolean(String json, Context context) throws JSONException {
		return checkSuccess(json, context) != null;
	}

	private static JSONObject checkSuccess(String json, Context context) throws JSONException {
		JSONObject job = new JSONObject(json);
		if (job.optBoolean(KEY_SUCCESS)) {
			return job;
		}
		String message = job.optString(KEY_MESSAGE);
		if (context != null && message.length() > 0) {
			DialogLoaderHelper.showToast(context, message);
		}
		return null;
	}
}
