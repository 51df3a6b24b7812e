/*
 * Drives company search, company detail and the company favorite list against the server and feeds
 * pull-to-refresh lists. The two paged searches share one pattern: isFirst resets the page cursor,
 * otherwise the cursor from the previous reply is sent again. The first search clears its list
 * when a first-page reply succeeds, and each reply's rows are appended to a list held by the
 * singleton. The list view's pull mode is switched by whether another page exists. Favorite
 * checks, favorite search and removal use collect type "2". Results go back through
 * DataResponseListener callbacks, and the lists themselves are read through the getters.
 */
package com.midarel.wharf.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.collect.CollectCheckReq;
import com.midarel.wharf.net.action.collect.CollectSearchReq;
import com.midarel.wharf.net.action.collect.DisCollectReq;
import com.midarel.wharf.net.action.company.GetCompanyDetailReq;
import com.midarel.wharf.net.action.company.SearchCompanyReq;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 公司列表 管理
 */
public class CompanyManager {

    private static final String TAG = "CompanyManager";
    private static CompanyManager companyManager = new CompanyManager();
    /**
     * Accumulates rows across pages of searchCompanyList and is cleared only when a first-page
     * reply succeeds.
     */
    private ArrayList<CompanyInfo> companyList = new ArrayList<>();
    /**
     * Plays the same role for searchFavCompanyList, which also returns it directly.
     */
    private ArrayList<CollectionInfo> companyFavList = new ArrayList<>();

    /**
     * Paging cursor: built from an empty JSONObject for a first request, then replaced by each
     * successful reply and passed into the next request, so later calls fetch the following page.
     */
    private MspPage currentCompanyPage;
    private MspPage currentFavCompanyPage;


    private CompanyManager() {
    }

    public static CompanyManager getInstance() {
        return companyManager;
    }

    /**
     * 公司列表
     *
     * @param context
     * @param view
     * @param cityCode
     * @param provinceCode
     * @param keyword
     * @param isFirst      第一次请求
     */
    public void searchCompanyList(Context context, final PullToRefreshListView view, String cityCode,
                                  String provinceCode, String keyword,
                            final boolean isFirst, boolean isShow, final DataResponseListener<Boolean> listener) {
        // A first request starts from a blank page; without isFirst the cursor from the last reply
        // is reused, so a first call must come before any follow-up loads.
        if (isFirst) {
            currentCompanyPage = new MspPage(new JSONObject());
        }

        SearchCompanyReq req = new SearchCompanyReq(cityCode, provinceCode, keyword, currentCompanyPage);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                // super.response decides success and fills the inherited resultJob, which this
                // handler reads for both the paging data and the "result" array.
                boolean response = super.response(result);
                Log.e(TAG, "searchCompanyList " + result);
                if (response) {
                    // The clear waits for a successful reply, so a failed refresh keeps the old
                    // rows.
                    if (isFirst) {
                        companyList.clear();
                    }
                    currentCompanyPage = new MspPage(resultJob);
                    // With more pages both pull directions stay enabled; on the last page
                    // FinishRefresh runs first and its callback then limits the view to pulling
                    // from the top, which turns off load-more.
                    if (currentCompanyPage.isHasNext()) {
                        view.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        new FinishRefresh(view, new DataResponseListener<String>() {
                            @Override
                            public void response(String params) {
                                view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }).execute();
                    }
                    // Rows are appended after the ones already held, so page 2 with 10 rows added
                    // to page 1 with 10 rows leaves 20 entries.
                    JSONArray compArray = resultJob.getJSONArray("result");
                    int length = compArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = compArray.getJSONObject(i);
                        CompanyInfo info = new CompanyInfo(obj);
                        companyList.add(info);
                    }
                    listener.response(true);
                } else {
                    listener.response(false);
                }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req, rev, isShow);
    }

    public void getCompanyDetail(Context context, String companyId, final DataResponseListener<CompanyInfo> listener, boolean isDialog) {
        GetCompanyDetailReq req = new GetCompanyDetailReq(companyId);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                Log.d(TAG, "getCompanyDetail " + result);
                JSONObject obj = ActionJSONStrategies.getResultObject(result, context);
                // A null result object means no detail, and the listener receives null instead of
                // a CompanyInfo.
                if (null != obj) {
                    CompanyInfo info = new CompanyInfo(obj);
                    listener.response(info);
                } else {
                    listener.response(null);
                }
                return true;
            }
        };
        ActionBuilder.getInstance().request(req, rev, isDialog);
    }

    /**
     * 获取收藏的企业
     *
     * @param context
     * @param view
     * @param memberId
     * @param keyword
     */
    public ArrayList<CollectionInfo> searchFavCompanyList(Context context, final PullToRefreshListView view, String memberId, String keyword, boolean isFirst, final DataResponseListener<String> listener) {

        if (isFirst) {
            currentFavCompanyPage = new MspPage(new JSONObject());
        }

        // Type "2" is the same collect type that isCompanyFav checks.
        CollectSearchReq req = new CollectSearchReq(memberId, keyword, "2", currentFavCompanyPage);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                boolean response = super.response(result);
                Log.e(TAG, "searchCompanyList " + result);
                if (response) {
                    if (isFirst) {
                        companyFavList.clear();
                    }
                    // Unlike the company search, a follow-up page here is appended whether or not
                    // the listener is told anything, since the listener below carries no outcome.
                    currentFavCompanyPage = new MspPage(resultJob);
                    if (currentFavCompanyPage.isHasNext()) {
                        view.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        new FinishRefresh(view, new DataResponseListener<String>() {
                            @Override
                            public void response(String params) {
                                view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }).execute();
                    }
                    JSONArray compArray = resultJob.getJSONArray("result");
                    int length = compArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = compArray.getJSONObject(i);
                        CollectionInfo info = new CollectionInfo(obj);
                        companyFavList.add(info);
                    }
                }
                // Called with null whatever the outcome, so the listener only signals that the
                // reply was handled, and any change has to be read from the list.
                listener.response(null);
                return false;
            }
        };
        // The favorite search never shows a loading dialog.
        ActionBuilder.getInstance().request(req, rev, false);

        // Returned right away as the shared list that the handler clears and appends to.
        return companyFavList;
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param memberId
     */
    public void disFavCompany(Context context, String memberId, String collectIds, final DataResponseListener listener) {
        DisCollectReq req = new DisCollectReq(memberId, collectIds);
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                Log.d(TAG, "DisCollectReq " + result);
               // The listener is called only on success, with null; a failure only shows the
               // failure toast.
               if (new JSONObject(result).optBoolean("success")) {
                   listener.response(null);
                   Toast.makeText(context, context.getResources().getString(R.string.dis_fav_success), 2).show();
               } else {
                   Toast.makeText(context, context.getResources().getString(R.string.dis_fav_failed), 2).show();
               }
                return false;
            }
        };
        ActionBuilder.getInstance().request(req, rev, true);
    }


    /**
     * 是否已经收藏 (收藏card)
     *
     * @param context
     * @param memberId
     * @param companyId
     */
    public void isCompanyFav(Context context, String memberId, String companyId, DataResponseListener<Boolean> listener) {
        CollectCheckReq req = new CollectCheckReq(memberId, companyId, "2");
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                Log.i(TAG, "isCollect:" + result);
                // A collected company comes with a result object ({collectId}); none means not
                // collected.
                listener.response(ActionJSONStrategies.getResultObject(result,
                        context) != null);
                return true;

            }

        };
        ActionBuilder.getInstance().request(req, rev, true);
    }

    /**
     * 获取已收藏列表
     *
     * @return
     */
    public ArrayList<CollectionInfo> getCompanyFavList() {
        return companyFavList;
    }

    /**
     * After a swap, later favorite searches clear and fill the new list instead of the old one.
     */
    public void setCompanyFavList(ArrayList<CollectionInfo> companyFavList) {
        this.companyFavList = companyFavList;
    }

    public ArrayList<CompanyInfo> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(ArrayList<CompanyInfo> companyList) {
        this.companyList = companyList;
    }

}
