/*
 * Fetches the product category tree from the server and caches a filtered three-level view of it
 * in one shared instance. getProductSort sends a GetCategoryReq through ActionBuilder, and its
 * callback walks data.children to fill the three collections. Top-level entries go into
 * firstCategoryList, their children into secondMap keyed by the parent id, and grandchildren into
 * thirdMap keyed by the second-level id. Callers should wait for the listener before reading the
 * getters, because the data changes only inside that callback.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.midarel.wharf.model.CategoryInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.category.GetCategoryReq;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortDataManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same list and maps.
	 */
	private static SortDataManager sortDataManager = new SortDataManager();

	// Only the top-level categories 90, 91 and 13713 are kept
	private ArrayList<CategoryInfo> firstCategoryList = new ArrayList<>();

	/**
	 * Maps a kept top-level category id to its direct children; a key is added only for top-level
	 * entries that have a children array.
	 */
	private HashMap<String, ArrayList<CategoryInfo>> secondMap = new HashMap<String, ArrayList<CategoryInfo>>();

	/**
	 * Maps a second-level category id to its filtered children; a second-level entry without a
	 * children array gets no key here.
	 */
	private HashMap<String, ArrayList<CategoryInfo>> thirdMap = new HashMap<String, ArrayList<CategoryInfo>>();
	
	private SortDataManager(){
		
	}
	public static SortDataManager getInstance(){
		return sortDataManager;
	}
	

	/**
	 * Only sends the request; the cached data changes later inside the callback, and the listener
	 * is told only on a success response.
	 */
	public void getProductSort(final Context context,
			final DataResponseListener<String> listener, boolean isProgressShow) {
		GetCategoryReq req = new GetCategoryReq(null);
		ActJobRcv rcv = new ActJobRcv(context) {

			@Override
			public boolean response(String result) throws JSONException {
				Log.e("", "getProductSort  " + result);
				JSONObject obj = new JSONObject(result);
				// optBoolean yields false when success is missing or not a boolean, so such a
				// response is only logged and the listener is never called.
				if (obj.optBoolean("success")) {
					Log.e("", "getProductSort  success");
					// Only the first-level list is emptied; secondMap and thirdMap keep keys from
					// earlier responses until a later put replaces them.
					firstCategoryList.clear();

					// getJSONObject and getJSONArray throw JSONException when data or its children
					// are missing, ending the callback after firstCategoryList was already
					// cleared.
					JSONObject rootObj = obj.getJSONObject("data");

					JSONArray firstLevel = rootObj.getJSONArray("children");

					int lengthFirst = firstLevel.length();

					for (int i = 0; i < lengthFirst; i++) {
						ArrayList<CategoryInfo> secondCategoryList = new ArrayList<CategoryInfo>();
						JSONObject objFirstTmp = firstLevel.getJSONObject(i);
						String firstId = objFirstTmp.optString("id");
						if(firstId.equals("90")||firstId.equals("91")||firstId.equals("13713")){
							CategoryInfo firstTmp = new CategoryInfo(
									objFirstTmp);
							
							firstCategoryList.add(firstTmp);
							// 二级类目
							JSONArray secondLevel = objFirstTmp
									.optJSONArray("children");

							if (secondLevel != null) {

								int lengthSecond = secondLevel.length();
								for (int j = 0; j < lengthSecond; j++) {
									ArrayList<CategoryInfo> thirdCategoryList = new ArrayList<CategoryInfo>();
									JSONObject objSecondTemp = secondLevel
											.getJSONObject(j);
									CategoryInfo secondTmp = new CategoryInfo(
											objSecondTemp);

									secondCategoryList.add(secondTmp);

									// 三级类目
									JSONArray thirdLevel = objSecondTemp
											.optJSONArray("children");

									if (thirdLevel != null) {

										int lengthThird = thirdLevel.length();
										for (int k = 0; k < lengthThird; k++) {
											// Which third-level entries are kept depends on the
											// parent id: under 13714 and 13717 only the four
											// listed ids stay, under 13715 and 13716 the listed
											// ids are dropped, and any other parent keeps all its
											// children.
											if(secondTmp.getCateId().equals("13714")){
												JSONObject objThirdTemp = thirdLevel.getJSONObject(k);
												CategoryInfo thirdTmp = new CategoryInfo(objThirdTemp);
												if (thirdTmp.getCateId().equals(
														"13718")  
														|| thirdTmp.getCateId().equals("13723")
														|| thirdTmp.getCateId().equals("13724")
														|| thirdTmp.getCateId().equals("13725")
														){
													thirdCategoryList.add(thirdTmp);
												}
											}else if(secondTmp.getCateId().equals("13715")){
												JSONObject objThirdTemp = thirdLevel
														.getJSONObject(k);
												CategoryInfo thirdTmp = new CategoryInfo(
														objThirdTemp);
												// For example, children 13728 and 13729 under parent
												// 13715 leave only 13729 in that parent's list.
												if(!thirdTmp.getCateId().equals("13728")
														&& !thirdTmp.getCateId().equals("13730")){
													thirdCategoryList.add(thirdTmp);
												}
											}else if(secondTmp.getCateId().equals("13716")){
												JSONObject objThirdTemp = thirdLevel.getJSONObject(k);
												CategoryInfo thirdTmp = new CategoryInfo(objThirdTemp);
												if(!thirdTmp.getCateId().equals("13733")){
													thirdCategoryList.add(thirdTmp);
												}
											}else if(secondTmp.getCateId().equals("13717")){
												JSONObject objThirdTemp = thirdLevel.getJSONObject(k);
												CategoryInfo thirdTmp = new CategoryInfo(objThirdTemp);
												if(thirdTmp.getCateId().equals("13745")   
														|| thirdTmp.getCateId().equals("13750")
														|| thirdTmp.getCateId().equals("13752")
														|| thirdTmp.getCateId().equals("13744")
														){
													thirdCategoryList.add(thirdTmp);
												}
											}else{ 
												JSONObject objThirdTemp = thirdLevel
														.getJSONObject(k);
												CategoryInfo thirdTmp = new CategoryInfo(
														objThirdTemp);
												thirdCategoryList.add(thirdTmp);
											}

										}

										// put replaces any list stored earlier under the same
										// second-level id, so a repeated id keeps only the last
										// list parsed.
										thirdMap.put(secondTmp
												.getCateId(),
												thirdCategoryList);

									}

								}
								secondMap.put(firstTmp.getCateId(),
										secondCategoryList);
							}

						}

					}
					// The result is passed as null; callers read the new data through the getters.
					listener.response(null);
				} else {
					Log.e("", "getProductSort false" + result);
				}
				return false;

			}
		};

		ActionBuilder.getInstance().request(req, rcv, isProgressShow);

	}

	/**
	 * Returns the live list, not a copy, so changes made by one caller are seen by every other
	 * user of the instance.
	 */
	public ArrayList<CategoryInfo> getFirstCategoryList() {
		return firstCategoryList;
	}

	public void setFirstCategoryList(ArrayList<CategoryInfo> firstCategoryList) {
		this.firstCategoryList = firstCategoryList;
	}

	public HashMap<String, ArrayList<CategoryInfo>> getThirdMap() {
		return thirdMap;
	}

	public void setThirdMap(HashMap<String, ArrayList<CategoryInfo>> thirdMap) {
		this.thirdMap = thirdMap;
	}

	public HashMap<String, ArrayList<CategoryInfo>> getSecondMap() {
		return secondMap;
	}

	public void setSecondMap(HashMap<String, ArrayList<CategoryInfo>> secondMap) {
		this.secondMap = secondMap;
	}
	

}
