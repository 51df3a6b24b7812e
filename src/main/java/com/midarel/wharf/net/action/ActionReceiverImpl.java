/*
 * Callback contract for replies: response parses the body and reports success, onFailed handles an
 * error code.
 */
package com.midarel.wharf.net.action;

import android.content.Context;

import org.json.JSONException;

/**
 * <描述>动作返回
 */
public interface ActionReceiverImpl {

	public Context getReceiverContext();

	public boolean response(String json) throws JSONException;

	public void onFailed(int errorCode);
}
