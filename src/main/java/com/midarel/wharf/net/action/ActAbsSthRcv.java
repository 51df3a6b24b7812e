/*
 * Base for request receivers: it keeps the context passed at construction and returns it from
 * getReceiverContext, and subclasses supply the rest of ActionReceiverImpl.
 */
package com.midarel.wharf.net.action;

import android.content.Context;

/**
 * <描述> 动作返回的基类，保存接收方的上下文
 */
public abstract class ActAbsSthRcv implements ActionReceiverImpl {

	private Context receiverContext;

	public ActAbsSthRcv(Context context) {
		this.receiverContext = context;
	}

	@Override
	public Context getReceiverContext() {
		return receiverContext;
	}
}
