/*
 * Fetches product, recommendation, favourite, hot-keyword and ware data from the backend and holds
 * the results in lists on one shared instance. Each fetch builds a request, hands it to
 * ActionBuilder with a receiver and returns at once. The receiver later fills or replaces the
 * matching list and tells the listener whether the request worked. searchProduct and
 * getFavProductList page through results: isFirst resets their MspPage cursor, each reply stores
 * the next cursor, and pull-up loading is switched off when there is no more data. Search history
 * lives apart from these lists, as one string in shared preferences that is read, updated and
 * cleared locally.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.lib.model.base.AdvInfo;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.SharedPrefsUtil;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.model.JSONObjectSerializer;
import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.model.RecommendInfo;
import com.midarel.wharf.model.WareInfo;
import com.midarel.wharf.net.action.ActJarRcv;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.collect.CollectSearchReq;
import com.midarel.wharf.net.action.company.GetRecommendReq;
import com.midarel.wharf.net.action.product.GetHotKeywordReq;
import com.midarel.wharf.net.action.product.GetProductReq;
import com.midarel.wharf.net.action.product.GetWareReq;
import com.midarel.wharf.net.action.product.SearchProductReq;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {

    private static final String TAG = ProductManager.class.getSimpleName();
    /**
     * Created eagerly, so all screens read the same lists through the getters.
     */
    private static ProductManager productManager = new ProductManager();
    /**
     * Upper bound for the fabric and spot rows on the main page; the supplier row uses this plus
     * two.
     */
    private final int MAIN_PAGER_MAX_NUM = 6;
    /**
     * Registers JSONObjectSerializer for JSONObject and its subclasses, so any JSONObject inside a
     * parsed model goes through that adapter.
     */
    private Gson gson;
    /**
     * Paging cursor for searchProduct. It is reset when isFirst is true, replaced from every
     * successful reply, and passed into the next SearchProductReq.
     */
    private MspPage currentProductPage;
    private ArrayList<RecommendInfo> recommendList;
    private ArrayList<RecommendInfo> productQuoList;
    private ArrayList<RecommendInfo> recommendCompanyList;
    private ArrayList<AdvInfo> advList;
    private ArrayList<ProductDetailInfo> searchList;
    private ArrayList<String> hotKeyword;
    private ArrayList<String> historyKeyword;
    /**
     * Same cursor role, for getFavProductList.
     */
    private MspPage currentFavProductPage;
    private ArrayList<CollectionInfo> productFavList;
    private ArrayList<WareInfo> wareList;

    /**
     * The lists are created once here, so the references handed out by the fetch methods stay
     * valid while callbacks fill them later.
     */
    private ProductManager(){
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeHierarchyAdapter(JSONObject.class, new JSONObjectSerializer());
        gson = gsonb.create();
        recommendList = new ArrayList<RecommendInfo>();
        productQuoList = new ArrayList<RecommendInfo>();
        recommendCompanyList = new ArrayList<RecommendInfo>();
        advList = new ArrayList<AdvInfo>();
        searchList = new ArrayList<ProductDetailInfo>();
        hotKeyword = new ArrayList<String>();
        historyKeyword = new ArrayList<String>();
        productFavList = new ArrayList<CollectionInfo>();
        wareList  =  new ArrayList<WareInfo>();
    }

    public static ProductManager getInstance(){
        return productManager;
    }

    public ArrayList<ProductDetailInfo> searchProduct( Context context ,
                                                          final PullToRefreshListView listView ,
                                                          final PullToRefreshGridView gridView,
                                                          final String companyId,
                                                          final String cateCode,
                                                          final String keyword,
                                                          final String cityCode,
                                                          final String provinceCode,
                                                          final String hallId,
                                                          final String sort,
                                                          final String priceLower,
                                                          final String priceUpper,
                                                          final String productStatusQuo,
                                                          final boolean isFirst ,
                                                          final boolean showProgress ,
                                                          final DataResponseListener<Boolean> listener) {
        // An MspPage built from an empty JSONObject is the starting cursor. Without isFirst, the
        // cursor from the last reply is sent, so the next page is fetched.
        if (isFirst){
            currentProductPage = new MspPage(new JSONObject());
        }
        SearchProductReq req = new SearchProductReq(
                companyId,
                cateCode,
                keyword,
                cityCode,
                provinceCode,
                hallId,
                sort,
                priceLower,
                priceUpper,
                productStatusQuo,
                currentProductPage);
        ActJobRcv rev = new ActJobRcv(context){
            @Override
            public boolean response(String actionContent) throws JSONException {
                Log.d(TAG,"SearchProductReq " + actionContent);
                // super.response decides success and sets resultJob, which the rest of this block
                // reads.
                boolean flag =   super.response(actionContent);
                if (flag){
                    // Old results are cleared only when the reply arrives, so the list returned
                    // below still shows the previous search until then.
                    if (isFirst){
                        searchList.clear();
                    }
                    // The reply's paging data becomes the cursor for the following call with
                    // isFirst false.
                    currentProductPage = new MspPage(resultJob);
                    JSONArray jaryPro = resultJob.getJSONArray("result");
                    for (int i=0;i<jaryPro.length(); i++) {
                        // Each element is read as a JSON string, mapped by the shared gson into
                        // ProductDetailInfo and appended after any earlier pages.
                        ProductDetailInfo proDetailInfo = gson.fromJson(jaryPro.getString(i), ProductDetailInfo.class);
                        searchList.add(proDetailInfo);
                    }
                    // More pages remain, so both pull directions are enabled; gridView may be
                    // null, but listView must not be.
                    if (currentProductPage.isHasNext()){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        if (gridView != null) {
                            gridView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }else{
                        // Last page: FinishRefresh runs first, and its callback then limits the
                        // list to pull-from-start, so pulling up no longer asks for more.
                        new FinishRefresh(listView, new DataResponseListener<String>() {
                            @Override
                            public void response(String msg) {
                                listView.setMode(  PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }).execute();
                        if (gridView != null) {
                            new FinishRefresh(gridView, new DataResponseListener<String>() {
                                @Override
                                public void response(String msg) {
                                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }).execute();
                        }
                    }

                    listener.response(true);
                }else{
                    listener.response(false);
                }
                return false;
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                // A transport failure is reported as false, the same as an unsuccessful reply.
                listener.response(false);
            }
        };
        ActionBuilder.getInstance().request(req,rev,showProgress);
        // Returned before the reply arrives. It is the same list the callback fills, unless
        // setSearchList swaps the field first.
        return searchList;
    }

    /**
     * 获取最近新产品
     * @param context
     * @param listener
     * @param isProgressShow
     */
    public void getRecommendList(final Context context, final DataResponseListener<Boolean> listener , boolean  isProgressShow){
       GetRecommendReq  req = new GetRecommendReq();
        ActJobRcv rev = new ActJobRcv(context){
            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                listener.response(false);
            }

            @Override
            public boolean response(String actionContent) throws JSONException {

                Log.e("","getLatestProductList  "+actionContent);

                // Success is read from the raw reply with optBoolean, so a missing flag counts as
                // failure.
                JSONObject jobjRes =  new JSONObject(actionContent);

                if( jobjRes.optBoolean("success")){
                    Log.e("","getLatestProductList   success" + actionContent);
                    // All four lists are emptied before the arrays are read. If data or any of its
                    // four arrays is missing, getJSONArray throws and the lists stay empty.
                    recommendList.clear();
                    productQuoList.clear();
                    recommendCompanyList.clear();
                    advList.clear();
                    JSONObject dataObj = jobjRes.getJSONObject("data");
                    JSONArray fabricList = dataObj.getJSONArray("fabricList");
                    JSONArray spotList = dataObj.getJSONArray("spotList");
                    JSONArray supplierList = dataObj.getJSONArray("supplierList");
                    JSONArray advListJary = dataObj.getJSONArray("advList");
                    // Caps the fabric row at six and cuts four or five down to three, so the row
                    // uses 0 to 3 or 6 slots. For example, 5 entries give len 3, 9 give 6 and 2
                    // give 2.
                    int len = Math.min(fabricList.length(), MAIN_PAGER_MAX_NUM);
                    if (len > 3 && len < 6) len = 3;
                    // Skipped entries still use up len, so fewer items than len may be added;
                    // getString throws if an entry has no target key.
                    for(int i = 0; i < len; i++){
                        //target为空 不做处理
                        if (fabricList.getJSONObject(i).getString("target").isEmpty()) continue;
                        RecommendInfo data = new RecommendInfo(fabricList.getJSONObject(i));
                        recommendList.add(data);
                    }

                    // Same six-or-three rule, for the spot row.
                    int len2 = Math.min(spotList.length(), MAIN_PAGER_MAX_NUM);
                    if (len2 > 3 && len2 < 6) len2 = 3;
                    for(int i = 0; i < len2; i++){
                        //target为空 不做处理
                        if (spotList.getJSONObject(i).getString("target").isEmpty()) continue;
                        RecommendInfo data = new RecommendInfo(spotList.getJSONObject(i));
                        productQuoList.add(data);
                    }

                    // The supplier row caps at eight and cuts five to seven down to four. For
                    // example, 6 entries give 4, 10 give 8 and 3 give 3.
                    int len3 = Math.min(supplierList.length(), MAIN_PAGER_MAX_NUM + 2);
                    if (len3 > 4 && len3 < 8) len3 = 4;
                    for(int i = 0; i < len3; i++){
                        //target为空 不做处理
                        if (supplierList.getJSONObject(i).getString("target").isEmpty()) continue;
                        RecommendInfo data = new RecommendInfo(supplierList.getJSONObject(i));
                        recommendCompanyList.add(data);
                    }

                    // 解析轮播广告
                    int len4 = advListJary.length();
                    // Adverts are neither capped nor filtered by target.
                    for (int i = 0; i < len4; i++) {
                        AdvInfo advInfo = new AdvInfo(advListJary.getJSONObject(i));
                        advList.add(advInfo);
                    }
                    listener.response(true);
                }else{
                    listener.response(false);
                    Log.e("","getLatestProductList false"+actionContent);
                }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req,rev,isProgressShow);
    }

    /**
     * 获取产品详情
     * @param productId
     * @param context
     * @param listener
     */
    public void getDetail( String productId , final Context context, final DataResponseListener<ProductDetailInfo> listener){
        GetProductReq req = new GetProductReq(productId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String actionContent) throws JSONException {
                Log.i(TAG,"getDetail:"+actionContent);
                JSONObject joRes =
                        ActionJSONStrategies.getResultObject(actionContent, context);// 成功，返回"result"
                if ( joRes != null) {
                    // Builds its own Gson with the same JSONObject adapter as the shared field,
                    // then maps the whole result object into one ProductDetailInfo.
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.registerTypeHierarchyAdapter(JSONObject.class, new JSONObjectSerializer());
                    Gson gson = gsonb.create();
                    ProductDetailInfo data = gson.fromJson(joRes.toString(), ProductDetailInfo.class);
                    listener.response(data);

                }else{
                    // null tells the listener that the reply had no usable result object.
                    listener.response(null);
                }
                return true;
            }
        };
        ActionBuilder.getInstance().request(req,rev,false);
    }

    /**
     * 获取收藏的产品列表
     * @param context
     * @param listView
     * @param isFirst
     * @param listener
     */
    public ArrayList<CollectionInfo> getFavProductList( final Context context , final PullToRefreshListView listView ,final String accountId ,final String keyword ,  final boolean isFirst , final DataResponseListener<String> listener) {

        // Resets the favourites cursor as searchProduct does; the fixed "1" is passed to
        // CollectSearchReq unchanged.
        if (isFirst){
            currentFavProductPage = new MspPage(new JSONObject());
        }
        CollectSearchReq reqData = new CollectSearchReq(
                accountId,
                keyword,
                "1",
                currentFavProductPage);
        ActJobRcv rev = new ActJobRcv(context){
            @Override
            public boolean response(String actionContent) throws JSONException {
                boolean sucflag = super.response(actionContent);
                Log.e(TAG, "searchCompanyList "+actionContent);
                if (sucflag) {
                    if (isFirst){
                        // Old favourites are dropped only once a successful first-page reply
                        // arrives.
                        productFavList.clear();
                    }
                    currentFavProductPage = new MspPage(resultJob);
                    // The refresh mode is set from the new cursor's hasNext before the items are
                    // parsed.
                    if (currentFavProductPage.isHasNext()){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        new FinishRefresh(listView, new DataResponseListener<String>() {
                            @Override
                            public void response(String msg) {
                                listView.setMode(  PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }).execute();
                    }

                    // Each result entry becomes a CollectionInfo appended after earlier pages.
                    JSONArray jaryPros = resultJob.getJSONArray("result");
                    final int proLen = jaryPros.length();
                    for (int i = 0; i < proLen; i++) {
                        JSONObject proObj = jaryPros.getJSONObject(i);
                        CollectionInfo proInfo = new CollectionInfo(proObj);
                        productFavList.add(proInfo);
                    }
                }
                // The listener gets null whether or not the reply succeeded, so callers learn the
                // outcome only by reading productFavList.
                listener.response(null);
                return false;
            }
        };



        ActionBuilder.getInstance().request(reqData,rev,false);
        // Returned immediately and filled when the reply arrives.
        return productFavList;
    }

    /**
     * 获取热搜关建字
     * @param context
     * @param listener 第二个参数为是否成功
     */
    public ArrayList<String> getHotKeyword(final Context context , final DataResponseListener<Boolean> listener){

        GetHotKeywordReq req = new GetHotKeywordReq();
        ActJarRcv rev = new ActJarRcv(context){
            @Override
            public boolean response(String actionContent) throws JSONException {
                Log.d(TAG,"GetHotKeywordReq " + actionContent);
                // The base response of ActJarRcv decides success and provides resultArray, which
                // holds the keyword strings.
                boolean flag = super.response(actionContent);
                if (flag){
                    // Replaced only on success; a failed reply leaves the previous keywords in
                    // place.
                    hotKeyword.clear();
                    for (int i=0;i<resultArray.length();i++){
                        String keyword = resultArray.getString(i);
                        hotKeyword.add(keyword);
                    }
                    listener.response(true);

                }else{
                    listener.response(false);
                }
                return false;
            }
        };

        ActionBuilder.getInstance().request(req,rev,true);
        // Returned before the reply arrives; callers see the new keywords only after the listener
        // gets true.
        return hotKeyword;

    }

    /**
     * 获取历史搜索关建字
     * @param context
     */
    public ArrayList<String> getHistoryKeyword( Context context){
        // History is stored as one string under searchHistoryKey2 and split by CommonUtils; the
        // field gets a new list on each call.
        String history =  SharedPrefsUtil.getValue(context, "searchHistoryKey2", "");
        historyKeyword = CommonUtils.convertStringToList(history);
        return  historyKeyword;
    }

    /**
     * 添加搜索关建字到本地
     * @param context
     * @param word
     */
    public void putHistoryKeyword(Context context,String word){
        /**检查本地是否已经存过该关键字，有则原来的位置删除**/
        if(!word.isEmpty()) {
            // Empty words are ignored. The list is rebuilt from the stored string on each call
            // rather than from historyKeyword.
            String search_history = SharedPrefsUtil.getValue(context,
                    "searchHistoryKey2", "");
            ArrayList<String> tempList = CommonUtils
                    .convertStringToList(search_history);
            for (String temp : tempList) {
                if (temp.equals(word)) {
                    tempList.remove(temp);
                    // Only the first match is removed, and break stops the for-each straight after
                    // the removal, before its iterator advances over the changed list.
                    break;
                }
            }
            // 限制本地缓存历史记录最多10条
            if (tempList.size() == 10) {
                // Trimming only at exactly ten keeps the total at ten after the insert: with ten
                // stored words and no match, the tenth is dropped and the new word goes first. A
                // repeated word was already removed above, so it never causes trimming.
                tempList.remove(9);
            }
            // Newest first, so the last index holds the oldest word.
            tempList.add(0, word);
            String search_history_result = CommonUtils.convertListToString(tempList);
            SharedPrefsUtil.putValue(context, "searchHistoryKey2",
                    search_history_result);
        }
    }

    /**
     * 删除本地历史记录
     * @param context
     */
    public void deleteHistoryKeyword(Context context){
        // Overwrites the stored string instead of removing the key; historyKeyword keeps its old
        // contents until getHistoryKeyword runs again.
        SharedPrefsUtil.putValue(context, "searchHistoryKey2",
                "");
    }


    /**
     * 获取WareInfo列表
     * @param context
     * @param listener
     */
    public void getWareList(final Context context, final DataResponseListener<Boolean> listener){
        GetWareReq req = new GetWareReq();
        ActJobRcv rev = new ActJobRcv(context){
            @Override
            public boolean response(String actionContent) throws JSONException {
                Log.i(TAG,"getWareList:"+actionContent);
                // Success comes from the raw reply via optBoolean, and the wares come from the
                // top-level data array, not from a result object.
                JSONObject jobjRes =  new JSONObject(actionContent);
                if(jobjRes.optBoolean("success")) {
                    // Cleared only on success, so a failed reply leaves the previous wares.
                    wareList.clear();
                    JSONArray wareArray = jobjRes.getJSONArray("data");
                    for (int i =0;i<wareArray.length();i++) {
                        WareInfo ware = new WareInfo(wareArray.getJSONObject(i));
                        wareList.add(ware);
                    }
                    listener.response(true);

                } else {
                    listener.response(false);
                }
                return true;
            }
        };
        ActionBuilder.getInstance().request(req,rev,true);
    }


    public ArrayList<ProductDetailInfo> getSearchList() {
        return searchList;
    }

    /**
     * Replaces the list reference; a list returned earlier by searchProduct no longer receives
     * later results.
     */
    public void setSearchList(ArrayList<ProductDetailInfo> searchList) {
        this.searchList = searchList;
    }

    public ArrayList<RecommendInfo> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<RecommendInfo> recommendList) {
        this.recommendList = recommendList;
    }

    public ArrayList<RecommendInfo> getProductQuoList() {
        return productQuoList;
    }

    public void setProductQuoList(ArrayList<RecommendInfo> productQuoList) {
        this.productQuoList = productQuoList;
    }

    public ArrayList<CollectionInfo> getProductFavList() {
        return productFavList;
    }

    public void setProductFavList(ArrayList<CollectionInfo> productFavList) {
        this.productFavList = productFavList;
    }

    public ArrayList<RecommendInfo> getRecommendCompanyList() {
        return recommendCompanyList;
    }

    public void setRecommendCompanyList(ArrayList<RecommendInfo> recommendCompanyList) {
        this.recommendCompanyList = recommendCompanyList;
    }

    public ArrayList<WareInfo> getWareList() {
        return wareList;
    }

    public void setWareList(ArrayList<WareInfo> wareList) {
        this.wareList = wareList;
    }

    public ArrayList<AdvInfo> getAdvList() {
        return advList;
    }

    public void setAdvList(ArrayList<AdvInfo> advList) {
        this.advList = advList;
    }
}
