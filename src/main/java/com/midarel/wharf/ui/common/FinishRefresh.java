/*
 * Waits about 800 ms in the background, then on the UI thread ends the pull-to-refresh animation
 * and calls the listener with null.
 */
package com.midarel.wharf.ui.common;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midarel.wharf.ui.inter.DataResponseListener;

public class FinishRefresh extends AsyncTask<Void, Void, Void> {

	private PullToRefreshBase<?> pullToRefresh;
	private DataResponseListener listener;

	public FinishRefresh(PullToRefreshBase<?> pullToRefresh,DataResponseListener listener) {
		this.pullToRefresh = pullToRefresh;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// An interrupt only cuts the wait short. onPostExecute still finishes the refresh.
			Thread.sleep(800);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		pullToRefresh.onRefreshComplete();
		if(listener!=null){
			listener.response(null);
		}
	}
}
