/*
 * Keeps the app's purchase listings in memory and exchanges them with the server. Each public
 * method builds a request object and wraps the reply handling in an anonymous ActJobRcv. It passes
 * both to the ActionBuilder singleton and reports the outcome through a DataResponseListener. Five
 * lists are kept: one for the public search and four for a single user's own entries, each with
 * its own MspPage cursor. A search resets its cursor when isFirst is true and replaces it from
 * every successful reply. Delay and delete edit the cached lists in place, so screens reading them
 * through the getters see the change without reloading.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.purchase.DelayPurchaseReq;
import com.midarel.wharf.net.action.purchase.DeletePurchaseReq;
import com.midarel.wharf.net.action.purchase.GetPurchaseReq;
import com.midarel.wharf.net.action.purchase.SavePurchaseReq;
import com.midarel.wharf.net.action.purchase.SearchMyPurchaseReq;
import com.midarel.wharf.net.action.purchase.SearchPurchaseReq;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {
	private static final String TAG = PurchaseManager.class.getSimpleName();
	/**
	 * Created eagerly when the class loads, and the constructor is private, so every caller of
	 * getInstance shares these lists and cursors.
	 */
	private static PurchaseManager purchaseManager = new PurchaseManager();
	
	/**
	 * Results of searchPurchaseList; the next four lists are filled only by the matching
	 * searchAll, searchSuccess, searchCheck and searchExpire methods.
	 */
	private ArrayList<PurchaseInfo> purchaseList = new ArrayList<PurchaseInfo>();
	private ArrayList<PurchaseInfo> allInfoList = new ArrayList<PurchaseInfo>();
	private ArrayList<PurchaseInfo> successInfoList = new ArrayList<PurchaseInfo>();
	private ArrayList<PurchaseInfo> checkingInfoList = new ArrayList<PurchaseInfo>();
	private ArrayList<PurchaseInfo> expireInfoList = new ArrayList<PurchaseInfo>();
	
	/**
	 * Paging cursors, one per list; each is sent with the next request for its list so the server
	 * returns the following page.
	 */
	private MspPage currentPage;
	private MspPage currentAllPage;
	private MspPage currentSuccessPage;
	private MspPage currentCheckPage;
	private MspPage currentExpirePage;
	
	private PurchaseManager(){
		
	}
	
	public static PurchaseManager getInstance(){
		return purchaseManager;
	}
	
	/**
	 * Sends the purchase to the server and returns the saved entry's id to the listener, or null
	 * when the reply is not a success; no cached list is changed.
	 */
	public void savePurchaseInfo(Context context,PurchaseInfo info,final DataResponseListener<String> listener){
		SavePurchaseReq req = new SavePurchaseReq(info);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "SavePurchaseReq  + " + result);
				JSONObject obj = new JSONObject(result);
				// optBoolean yields false when "success" is absent or not a boolean, so such
				// replies take the null branch.
				if(obj.optBoolean("success")){
					PurchaseInfo info = new PurchaseInfo(obj.getJSONObject("data"));
					listener.response(info.getPurchaseId());
				}else{
				     listener.response(null);
				}
				return false;
			}
		};
		ActionBuilder.getInstance().request(req, rev, false);
	}
	
	/**
	 * Asks the server to move the closing time of purchaseId. On success it updates the cached
	 * copies, moves them to the front of their lists and drops the entry from the expired list.
	 */
	public void delayPurchaseInfo(Context context,String userId,final String purchaseId,final String closingTime,final DataResponseListener<Boolean> listener){
		DelayPurchaseReq req = new DelayPurchaseReq(userId,closingTime,purchaseId);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "delayPurchaseInfo  + " + result);
				JSONObject obj = new JSONObject(result);
				if(obj.optBoolean("success")){
					// Only the first match in each of these three lists is updated; the break is
					// required because add(0, ...) changes the list, and calling it.next()
					// afterwards would throw ConcurrentModificationException.
					for (Iterator it = allInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next(); 
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							infoTemp.setUpdateDay(System.currentTimeMillis());
							// closingTime must be a decimal millisecond string; otherwise
							// parseLong throws NumberFormatException out of response after the
							// server has already accepted the change.
							infoTemp.setEndDay(Long.parseLong(closingTime));
							infoTemp.setExpired(false);
							it.remove();
							allInfoList.add(0,infoTemp);
							
							break;
						}
					}
					for (Iterator it = successInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next(); 
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							infoTemp.setUpdateDay(System.currentTimeMillis());
							infoTemp.setEndDay(Long.parseLong(closingTime));
							infoTemp.setExpired(false);
							it.remove();
							successInfoList.add(0,infoTemp);
							
							break;
						}
					}
					for (Iterator it = checkingInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next(); 
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							infoTemp.setUpdateDay(System.currentTimeMillis());
							infoTemp.setEndDay(Long.parseLong(closingTime));
							infoTemp.setExpired(false);
							it.remove();
							checkingInfoList.add(0,infoTemp);
							
							break;
						}
					}
					// Removes every matching entry and never adds it back, because after the delay
					// the entry is no longer expired; removing through the iterator keeps the loop
					// valid.
					for (Iterator it = expireInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next();
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							it.remove();
						}
				     }
					// The listener gets true even when no cached list held purchaseId.
					listener.response(true);
					
				}else{
				     listener.response(false);
				}
				return false;
			}
		};
		ActionBuilder.getInstance().request(req, rev, false);
	}
	
	/**
	 * Loads one purchase by buyInfoId. The data object is taken from the reply by
	 * ActionJSONStrategies.getResultObject, and a PurchaseInfo built from it is always passed to
	 * the listener; no cached list is touched.
	 */
	public void getPurchaseInfo(Context context,final String userId,final String buyInfoId,final DataResponseListener<PurchaseInfo> listener){
		GetPurchaseReq req = new GetPurchaseReq(buyInfoId);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "getPurchaseInfo" + result);
				JSONObject data = ActionJSONStrategies.getResultObject(result, context);
				PurchaseInfo purchaseInfo = new PurchaseInfo(data);
				listener.response(purchaseInfo);
				return true;
			}
		};
		ActionBuilder.getInstance().request(req, rev, false);
	}
	
	/**
	 * Loads one page of the public search into purchaseList. Call with isFirst true to restart
	 * from a blank cursor and replace the list, or with false to append the next page. For
	 * example, a first call returning 10 items and a second returning 10 more leave 20 entries.
	 */
	public void searchPurchaseList(Context context,final PullToRefreshListView view,String sort,final boolean isFirst,boolean isShowProgress,final DataResponseListener<Boolean> listener){
		if(isFirst){
			currentPage = new MspPage(new JSONObject());
		}
		SearchPurchaseReq req = new SearchPurchaseReq(null, sort, null, null,currentPage);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				// The superclass handles the raw reply and fills resultJob; only a true result is
				// read as a page.
				boolean response = super.response(result);
				if(response){
					if(isFirst){
						// Cleared only after a successful reply, so a failed refresh leaves the
						// previous items in place.
						purchaseList.clear();
					}
					// The cursor comes from the reply itself, so the next call with isFirst false
					// asks for the page after this one.
					currentPage = new MspPage(resultJob);
					JSONArray array = resultJob.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						PurchaseInfo info = new PurchaseInfo(array.getJSONObject(i));
						purchaseList.add(info);
					}
					
					// With more pages the view allows pulling from both ends to load more. On the
					// last page the mode becomes pull-from-start only, set in the FinishRefresh
					// callback after execute() rather than immediately.
					if (currentPage.isHasNext()) {
						view.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						new FinishRefresh(view, new DataResponseListener<String>() {

							@Override
							public void response(String params) {
								view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}).execute();
					}
					listener.response(true);
					return false;
				}else{
					listener.response(false);
					return false;
				}
				
			}
		};
		// isShowProgress decides whether the request shows a progress indicator; the delete
		// request always passes true.
		ActionBuilder.getInstance().request(req, rev, isShowProgress);
		
	}
	
	/**
	 * Same paging flow as searchPurchaseList, but asks for userId's own purchases with no extra
	 * filters and fills allInfoList.
	 */
	public void searchAllPurchaseList(Context context,final PullToRefreshListView view,String userId,final boolean isFirst,boolean isShowProgress,final DataResponseListener<Boolean> listener){
		if(isFirst){
			currentAllPage = new MspPage(new JSONObject());
		}
		SearchMyPurchaseReq req = new SearchMyPurchaseReq(userId, null, null, null,currentAllPage);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "searchPurchaseList  + " + result);
				boolean response = super.response(result);
				if(response){
					if(isFirst){
						allInfoList.clear();
					}
					currentAllPage = new MspPage(resultJob);
					JSONArray array = resultJob.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						PurchaseInfo info = new PurchaseInfo(array.getJSONObject(i));
						allInfoList.add(info);
					}
					
					if (currentAllPage.isHasNext()) {
						view.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						new FinishRefresh(view, new DataResponseListener<String>() {

							@Override
							public void response(String params) {
								view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}).execute();
					}
					listener.response(true);
					return false;
				}else{
					listener.response(false);
					return false;
				}
				
			}
		};
		ActionBuilder.getInstance().request(req, rev, isShowProgress);
		
	}
	
	/**
	 * Same paging flow for userId's purchases, passing "2" as the third request argument, and
	 * fills successInfoList.
	 */
	public void searchSuccessPurchaseList(Context context,final PullToRefreshListView view,String userId,final boolean isFirst,boolean isShowProgress,final DataResponseListener<Boolean> listener){
		if(isFirst){
			currentSuccessPage = new MspPage(new JSONObject());
		}
		SearchMyPurchaseReq req = new SearchMyPurchaseReq(userId, null, "2", null,currentSuccessPage);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "searchPurchaseList  + " + result);
				boolean response = super.response(result);
				if(response){
					if(isFirst){
						successInfoList.clear();
					}
					currentSuccessPage = new MspPage(resultJob);
					JSONArray array = resultJob.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						PurchaseInfo info = new PurchaseInfo(array.getJSONObject(i));
						successInfoList.add(info);
					}
					
					if (currentSuccessPage.isHasNext()) {
						view.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						new FinishRefresh(view, new DataResponseListener<String>() {

							@Override
							public void response(String params) {
								view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}).execute();
					}
					listener.response(true);
					return false;
				}else{
					listener.response(false);
					return false;
				}
				
			}
		};
		ActionBuilder.getInstance().request(req, rev, isShowProgress);
		
	}
	
	/**
	 * Same paging flow for userId's purchases, passing "1" as the third request argument, and
	 * fills checkingInfoList.
	 */
	public void searchCheckPurchaseList(Context context,final PullToRefreshListView view,String userId,final boolean isFirst,boolean isShowProgress,final DataResponseListener<Boolean> listener){
		if(isFirst){
			currentCheckPage = new MspPage(new JSONObject());
		}
		SearchMyPurchaseReq req = new SearchMyPurchaseReq(userId, null, "1", null,currentCheckPage);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "searchPurchaseList  + " + result);
				boolean response = super.response(result);
				if(response){
					if(isFirst){
						checkingInfoList.clear();
					}
					currentCheckPage = new MspPage(resultJob);
					JSONArray array = resultJob.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						PurchaseInfo info = new PurchaseInfo(array.getJSONObject(i));
						checkingInfoList.add(info);
					}
					
					if (currentCheckPage.isHasNext()) {
						view.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						new FinishRefresh(view, new DataResponseListener<String>() {

							@Override
							public void response(String params) {
								view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}).execute();
					}
					listener.response(true);
					return false;
				}else{
					listener.response(false);
					return false;
				}
				
			}
		};
		ActionBuilder.getInstance().request(req, rev, isShowProgress);
		
	}
	
	/**
	 * Same paging flow for userId's purchases, passing closingTime as the fourth request argument,
	 * and fills expireInfoList.
	 */
	public void searchExpirePurchaseList(Context context,final PullToRefreshListView view,String userId,String closingTime,final boolean isFirst,boolean isShowProgress,final DataResponseListener<Boolean> listener){
		if(isFirst){
			currentExpirePage = new MspPage(new JSONObject());
		}
		SearchMyPurchaseReq req = new SearchMyPurchaseReq(userId, null, null, closingTime,currentExpirePage);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "searchPurchaseList  + " + result);
				boolean response = super.response(result);
				if(response){
					if(isFirst){
						expireInfoList.clear();
					}
					currentExpirePage = new MspPage(resultJob);
					JSONArray array = resultJob.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						PurchaseInfo info = new PurchaseInfo(array.getJSONObject(i));
						expireInfoList.add(info);
					}
					
					if (currentExpirePage.isHasNext()) {
						view.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						new FinishRefresh(view, new DataResponseListener<String>() {

							@Override
							public void response(String params) {
								view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}).execute();
					}
					listener.response(true);
					return false;
				}else{
					listener.response(false);
					return false;
				}
				
			}
		};
		ActionBuilder.getInstance().request(req, rev, isShowProgress);
			
	}
	
	/**
	 * Asks the server to delete purchaseId for accountId. On success it removes every matching
	 * entry from the four user lists; purchaseList from the public search is left as is.
	 */
	public void deletePurchaseInfo(Context context,final String purchaseId,final String accountId,final DataResponseListener<Boolean> listener){
		DeletePurchaseReq req = new DeletePurchaseReq(purchaseId,accountId);
		ActJobRcv rev = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				
				Log.e("tag", "deletePurchaseInfo  + " + result);
				JSONObject obj = new JSONObject(result);
				// Unlike delay, these loops do not break, so duplicates of the id are all removed.
				if(obj.optBoolean("success")){
					for (Iterator it = allInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next(); 
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							it.remove();
						}
				     }
					 for (Iterator it = successInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next(); 
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							it.remove();
						}
				     }
					 for (Iterator it = checkingInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next(); 
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							it.remove();
						}
				     }
					 for (Iterator it = expireInfoList.iterator(); it.hasNext();) {
						PurchaseInfo infoTemp = (PurchaseInfo) it.next();
						if(infoTemp.getPurchaseId().equals(purchaseId)){
							it.remove();
						}
				     }
					 listener.response(true);
				}else{
				     listener.response(false);
				}
				return false;
			}
		};
		ActionBuilder.getInstance().request(req, rev, true);
	}
	
	/**
	 * The getters return the live lists, so changes made by later searches, delays and deletes
	 * show up in any adapter holding them.
	 */
	public ArrayList<PurchaseInfo> getAllInfoList() {
		return allInfoList;
	}

	/**
	 * Replaces the list reference; later searches, delays and deletes then modify the list passed
	 * in here.
	 */
	public void setAllInfoList(ArrayList<PurchaseInfo> allInfoList) {
		this.allInfoList = allInfoList;
	}

	public ArrayList<PurchaseInfo> getSuccessInfoList() {
		return successInfoList;
	}

	public void setSuccessInfoList(ArrayList<PurchaseInfo> successInfoList) {
		this.successInfoList = successInfoList;
	}

	public ArrayList<PurchaseInfo> getCheckingInfoList() {
		return checkingInfoList;
	}

	public void setCheckingInfoList(ArrayList<PurchaseInfo> checkingInfoList) {
		this.checkingInfoList = checkingInfoList;
	}

	public ArrayList<PurchaseInfo> getExpireInfoList() {
		return expireInfoList;
	}

	public void setExpireInfoList(ArrayList<PurchaseInfo> expireInfoList) {
		this.expireInfoList = expireInfoList;
	}

	public ArrayList<PurchaseInfo> getPurchaseList() {
		return purchaseList;
	}

	public void setPurchaseList(ArrayList<PurchaseInfo> purchaseList) {
		this.purchaseList = purchaseList;
	}
	
}
