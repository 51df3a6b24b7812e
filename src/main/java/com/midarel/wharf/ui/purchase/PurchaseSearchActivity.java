/*
 * Lists purchase requests in a pull-to-refresh list that can be re-sorted by publish time or by
 * deadline, and links to purchase details, chat and login. The list object comes from the
 * PurchaseManager singleton and is shared by the adapter and the item-click handler. Every load
 * goes through searchListBySort, which hands the list view and paging flags to the manager. Its
 * callback receives no rows; it only refreshes the adapter, so the rows shown are whatever that
 * shared list holds. initData must run before initUI, because the adapter is built from
 * purchaseList.
 */
package com.midarel.wharf.ui.purchase;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.ui.adapter.PurchaseAdapter;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.util.ArrayList;

/**
 * 搜索求购界面
 */
public class PurchaseSearchActivity extends SimpleTitleActivity {

    private static final String TAG = "PurchaseSearchActivity";

    private TextView pubTimeSortView;               // 按发布排序
    private TextView deadlineSortView;              // 按截止排序
    private PullToRefreshListView listView;         // 列表
    private Button button;                          // 询一询
    private FragmentManager fm;

    private PurchaseAdapter adapter;                // 列表数据
    private ArrayList<PurchaseInfo> purchaseList;

    /**
     * Sort key passed to the manager; it stays null until a sort tab is tapped.
     */
    private String currentSearchType;               // 当前的搜索类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_purchase_search;
    }

    @Override
    public void initData() {
        // The same list reference is later given to the adapter and read by the click handler, so
        // it must not be replaced with a new list, or they stop seeing updates.
        purchaseList = PurchaseManager.getInstance().getPurchaseList();
    }

    @Override
    public void initUI() {
        button = (Button) findViewById(R.id.chat_button);
        button.setOnClickListener(this);
        pubTimeSortView = (TextView) findViewById(R.id.pubtime);
        pubTimeSortView.setOnClickListener(this);
        deadlineSortView = (TextView) findViewById(R.id.deadline);
        deadlineSortView.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.purchase_list);
        adapter = new PurchaseAdapter(purchaseList, this.context);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down reloads from the first page without the loading dialog, keeping the
                // current sort.
                searchListBySort(currentSearchType, true, false);

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up asks for the next page, again without the dialog.
                searchListBySort(currentSearchType, false, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions count the list's header row, so the first data row arrives as position
                // 1 and maps to index 0. The numeric id is turned into a string for the bundle.
                bundle.putString("buyInfoId", purchaseList.get(position - 1).getPurchaseId() + "");
                CommonUtils.jumpTo(context, PurchaseDetailActivity.class, bundle);
            }
        });
        // The first load shows the loading dialog; currentSearchType is still null here, so no
        // sort key is sent.
        searchListBySort(currentSearchType, true, true);
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.purchase_info));
    }

    /**
     * 点击事件响应
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deadline:
                // The two sort tabs show opposite selected states. Changing the sort restarts from
                // page one with the loading dialog.
                pubTimeSortView.setSelected(false);
                deadlineSortView.setSelected(true);
                currentSearchType = "closing_time.desc";
                searchListBySort(currentSearchType, true, true);
                break;
            case R.id.pubtime:
                pubTimeSortView.setSelected(true);
                deadlineSortView.setSelected(false);
                currentSearchType = "create_time.desc";
                searchListBySort(currentSearchType, true, true);
                break;
            case R.id.chat_button:      // 询一询
                // Chat needs a logged-in user; otherwise the login screen opens instead.
                if (LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, ServiceListActivity.class);
                } else {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 按排序搜索求购列表
     * @param sort      排序标识
     * @param isFirst   是否是第一页
     * @param isShow    是否显示加载框
     */
    private void searchListBySort(String sort, final boolean isFirst, boolean isShow) {

        // isFirst is final because the anonymous callback reads it after the request completes.
        PurchaseManager.getInstance().searchPurchaseList(this.context, listView, sort, isFirst,
                isShow, new DataResponseListener<Boolean>() {
            @Override
            public void response(Boolean data) {
                // true去第一条
                if (isFirst) {
                    // Only a first-page load jumps back to the top; loading a further page leaves
                    // the scroll position where it is.
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
                // 通知列表刷新数据
                adapter.notifyDataSetChanged();
                // 停止刷新
                new FinishRefresh(listView, null).execute();
            }
        });
    }
}
