/*
 * Single shared entry point for network calls: request takes a request object's URL and body and
 * passes them to a new HttpRequestTask, together with the receiver and the showDialog flag.
 */
package com.midarel.wharf.net.action;

import com.midarel.wharf.net.http.HttpRequestTask;

/**
 * <描述> 发起网络请求：以请求的地址和请求体运行一个HttpRequestTask
 */
public class ActionBuilder {

	private static ActionBuilder instance = new ActionBuilder();

	private ActionBuilder() {
	}

	public static ActionBuilder getInstance() {
		return instance;
	}

	public void request(ActionRequestImpl req, ActionReceiverImpl rcv, boolean showDialog) {
		new HttpRequestTask(rcv, showDialog).execute(req.getApiName(), req.toHttpBody());
	}
}
