package com.midarel.wharf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.model.base.AdvInfo;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.ImageCycleView;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.data.Const;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.RecommendInfo;
import com.midarel.wharf.ui.adapter.CompanyGridAdapter;
import com.midarel.wharf.ui.adapter.RecommendGridAdapter;
import com.midarel.wharf.ui.chat.ChartListActivity;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.company.CompanyDetailActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;
import com.midarel.wharf.ui.product.ProductDetailActivity;
import com.midarel.wharf.ui.purchase.PurchasePubActivity;
import com.midarel.wharf.ui.purchase.PurchaseSearchActivity;
import com.midarel.wharf.ui.scan.MipcaActivityCapture;

import java.util.ArrayList;

/**
 * Home tab screen: it builds the ad banner, three recommendation grids, the inquiry shortcuts and
 * the search bar, and it routes taps to other screens. All three load paths (first load, pull-down
 * and reload button) share one callback shape: on success they redraw the banner and grids, and on
 * failure they swap in the no-network layout.
 */
public class TabMainFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageCycleView viewPager;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TextView latestMoreView, quoMoreView, supMoreView;      //更多

    private ImageView scanView, messageView; //扫描和消息图标按钮
    private ImageView contactView, hotlineView; //客服按钮
    private EditText searchEditView;    //搜索编辑框

    private RecommendGridAdapter adapter;
    private RecommendGridAdapter quoAdapter;
    private CompanyGridAdapter companyAdapter;

    private GridView goodsFabricGrid;
    private GridView latestFabricGrid;
    private GridView supplierRecommendGrid;

    /**
     * These lists are the same instances ProductManager hands out in initData. The load callbacks
     * never reassign them and only call notifyDataSetChanged, so new rows appear only if
     * ProductManager fills these lists in place. The grid click listeners index into them by
     * position.
     */
    private ArrayList<RecommendInfo> latestProductInfos, quoProductInfos, companyRecommendList;
    private ArrayList<AdvInfo> advList;

    private LinearLayout purchaseSearchLinear, myPurchaseLinear, purchasePubLinear; // 做中间3个，询单查询，询单发布，我的询单

    private Context context;
    private Button reloadBtn;
    /**
     * Set when hiding the loading overlay throws IllegalStateException in a load callback.
     * onResume then retries the hide once and clears the flag, so the overlay is not left on
     * screen.
     */
    private boolean submitPressed = false;
    /**
     * Unread-message marker beside the message icon. onResume shows it from the unread count, and
     * the message observer registered in initUI shows it on new messages.
     */
    private View dotView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and context are assigned before delegating to BaseFragment.onCreateView, whose
        // return value is ignored. This fragment always returns its own inflated layout.
        rootView = inflater.inflate(R.layout.fragment_main_pager, container, false);
        context = getActivity();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        // Only fetches list references here. Nothing is loaded yet; initUI starts the network
        // request that fills them.
        latestProductInfos = ProductManager.getInstance().getRecommendList();
        quoProductInfos = ProductManager.getInstance().getProductQuoList();
        companyRecommendList = ProductManager.getInstance().getRecommendCompanyList();
        advList = ProductManager.getInstance().getAdvList();
    }

    @Override
    public void initUI() {
        dotView = rootView.findViewById(R.id.search_new_dot);
        reloadBtn = (Button) rootView.findViewById(R.id.reload_btn);
        reloadBtn.setOnClickListener(this);
        contactView = (ImageView) rootView.findViewById(R.id.chat_image);
        contactView.setOnClickListener(this);
        hotlineView = (ImageView) rootView.findViewById(R.id.hotline);
        hotlineView.setOnClickListener(this);
        pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scroll_view);
        // With the mode limited to pulling from the start, only onPullDownToRefresh does any work,
        // and the pull-up callback stays empty.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // On refresh it reuses the same load as initUI, but it shows no loading overlay,
                // because the pull-to-refresh header already shows progress.
                ProductManager.getInstance().getRecommendList(context, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean data) {
                        if (data) {
                            // The click listener is rebuilt on every successful load. It reads
                            // advList by the clicked position rather than the passed info, so it
                            // relies on the banner showing advList in its own order.
                            viewPager.setImageResources(advList, new ImageCycleView.ImageCycleViewListener() {
                                @Override
                                public void onImageClick(AdvInfo info, int postion, View imageView) {
                                    // Ads with a null or empty URL are not clickable: a tap does
                                    // nothing instead of opening an empty web page.
                                    if (advList.get(postion).getUrl() !=null && !advList.get(postion).getUrl().isEmpty()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("recTitle", advList.get(postion).getTitle());
                                        bundle.putString("recUrl", advList.get(postion).getUrl());
                                        CommonUtils.jumpTo(context, AdvWebActivity.class, bundle);
                                    }
                                }
                            });
                            // Only the refresh and reload paths jump back to the first banner
                            // image. The first load in initUI leaves it where it starts.
                            viewPager.smoothScrollToFirst();
                            adapter.notifyDataSetChanged();
                            quoAdapter.notifyDataSetChanged();
                            companyAdapter.notifyDataSetChanged();
                            resetNoNetworkLayout(true);
                        } else {
                            resetNoNetworkLayout(false);
                        }
                        // Runs after both branches, so the pull-to-refresh state is closed whether
                        // or not the load succeeded.
                        new FinishRefresh(pullToRefreshScrollView, null).execute();
                    }
                }, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        scanView = (ImageView) rootView.findViewById(R.id.search_scan);
        scanView.setOnClickListener(this);
        messageView = (ImageView) rootView.findViewById(R.id.search_message);
        messageView.setOnClickListener(this);
        searchEditView = (EditText) rootView.findViewById(R.id.search_et);
        // The search box acts as a button. Any touch opens SearchResultActivity on its history
        // view instead of typing in place.
        searchEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // It reacts only to ACTION_DOWN, so one tap gesture (down, moves, up) opens the
                // search screen once, not once per event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_HISTORY);
                    CommonUtils.jumpTo(getActivity(), SearchResultActivity.class, bundle);

                }
                // Returning true consumes every touch event, so the EditText's own handling never
                // runs and the field does not take focus or raise the keyboard here.
                return true;
            }
        });
        purchaseSearchLinear = (LinearLayout) rootView.findViewById(R.id.purchase_info);
        purchaseSearchLinear.setOnClickListener(this);

        myPurchaseLinear = (LinearLayout) rootView.findViewById(R.id.my_purchase);
        myPurchaseLinear.setOnClickListener(this);

        purchasePubLinear = (LinearLayout) rootView.findViewById(R.id.pub_purchase);
        purchasePubLinear.setOnClickListener(this);

        latestMoreView = (TextView) rootView.findViewById(R.id.latest_more);
        latestMoreView.setOnClickListener(this);

        quoMoreView = (TextView) rootView.findViewById(R.id.quo_more);
        quoMoreView.setOnClickListener(this);

        supMoreView = (TextView) rootView.findViewById(R.id.sup_more);
        supMoreView.setOnClickListener(this);

        latestFabricGrid = (GridView) rootView.findViewById(R.id.lastesd_fabric_grid);
        goodsFabricGrid = (GridView) rootView.findViewById(R.id.goods_fabric_grid);
        supplierRecommendGrid = (GridView) rootView.findViewById(R.id.supplier_recommend_grid);

        // The two product grids use identical adapter settings, so they lay out alike; only their
        // backing lists differ.
        adapter = new RecommendGridAdapter(context, latestProductInfos, 3, 20, 10);
        quoAdapter = new RecommendGridAdapter(context, quoProductInfos, 3, 20, 10);
        companyAdapter = new CompanyGridAdapter(context, companyRecommendList);

        latestFabricGrid.setAdapter(adapter);
        goodsFabricGrid.setAdapter(quoAdapter);
        supplierRecommendGrid.setAdapter(companyAdapter);

        latestFabricGrid.setOnItemClickListener(productOnItemClickListener);
        goodsFabricGrid.setOnItemClickListener(productQuoOnItemClickListener);
        supplierRecommendGrid.setOnItemClickListener(supOnItemClickListener);

        // The overlay is placed in R.id.tab_main_loading under TAG, and TAG is the key the hide
        // calls use to find and remove it.
        CommonUtils.showLoadingFragment(getFragmentManager(), R.id.tab_main_loading, TAG);
        // First load. On success the banner is redrawn and all three adapters are notified; on
        // false the recommend layout is hidden and the no-network layout with the reload button is
        // shown.
        ProductManager.getInstance().getRecommendList(context, new DataResponseListener<Boolean>() {
            @Override
            public void response(Boolean data) {
                if (data) {
                    viewPager.setImageResources(advList, new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void onImageClick(AdvInfo info, int postion, View imageView) {
                            if (advList.get(postion).getUrl() != null && !advList.get(postion).getUrl().isEmpty()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("recTitle", advList.get(postion).getTitle());
                                bundle.putString("recUrl", advList.get(postion).getUrl());
                                CommonUtils.jumpTo(context, AdvWebActivity.class, bundle);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                    quoAdapter.notifyDataSetChanged();
                    companyAdapter.notifyDataSetChanged();
                    resetNoNetworkLayout(true);
                } else {
                    resetNoNetworkLayout(false);
                }
                // The hide is attempted after either outcome. If it throws IllegalStateException,
                // the exception is logged and swallowed, and submitPressed hands the hide over to
                // onResume.
                try {
                    CommonUtils.hideLoadingFragment(getFragmentManager(), TAG);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "IllegalStateException");
                    submitPressed = true;
                }
            }
        }, false);

        // viewPager is looked up here, after the load request above is issued, and the callbacks
        // use it only when they run.
        viewPager = (ImageCycleView) rootView.findViewById(R.id.viewpager);

        //广告
        // This cast requires the banner's parent in the layout to be a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The banner height follows the screen width: on a 1080 px wide screen, 1080 × 0.53333336
        // gives 576.00003, which the int cast truncates to 576 px.
        params.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.53333336f);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(params);

        // Registered with true on create and paired with a false registration in onDestroy. Any
        // new-message callback shows the dot whatever count it carries; hiding it is left to
        // onResume.
        Const.registerMessageObserver(getActivity(), true, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Finishes a hide that failed inside a load callback, at a point where the fragment is
        // resumed.
        if (submitPressed) {
            CommonUtils.hideLoadingFragment(getFragmentManager(), TAG);
            submitPressed = false;
        }
        // Recomputes the dot on every resume from the IM service's total unread count: 0 hides it,
        // and any other value, for example 3, shows it.
        int num = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (num == 0) {
            dotView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle is shared by all cases, and only the "more" links fill it. The other cases
        // ignore it or build their own.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.purchase_info: {
                CommonUtils.jumpTo(getActivity(), PurchaseSearchActivity.class);
                break;
            }
            case R.id.pub_purchase:{
                // It launches through the host activity's startActivityForResult, so the result
                // with request code 8 is delivered to the activity's onActivityResult, not to this
                // fragment. The cast holds because context came from getActivity().
                Intent intent=new Intent();
                intent.setClass(context, PurchasePubActivity.class);
                ((Activity)context).startActivityForResult(intent,8);
                break;
            }
            case R.id.my_purchase: {
                // Screens that need an account check LoginManager first and send a guest to
                // LoginActivity instead; purchase search and publishing do not check.
                if (LoginManager.getInstance().isLogin())
                    CommonUtils.jumpTo(getActivity(), MyPurchaseListActivity.class);
                else
                    CommonUtils.jumpTo(getActivity(), LoginActivity.class);
                break;
            }
            // Each "more" link opens the same SearchResultActivity. Only FIRST_LOAD_TYPE (product
            // or company) and, for quotes, one extra filter tell the three apart.
            case R.id.latest_more: {
                bundle.putInt(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_PRODUCT);
                CommonUtils.jumpTo(getActivity(), SearchResultActivity.class, bundle);
                break;
            }
            case R.id.quo_more: {
                // The quote list opens the same product search as the latest list, and
                // adds the productStatusQuo filter "0".
                bundle.putString("productStatusQuo", "0");
                bundle.putInt(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_PRODUCT);
                CommonUtils.jumpTo(getActivity(), SearchResultActivity.class, bundle);
                break;
            }
            case R.id.sup_more: {
                bundle.putInt(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_COMPANY);
                CommonUtils.jumpTo(getActivity(), SearchResultActivity.class, bundle);
                break;
            }
            // Reload button from the no-network layout: it repeats the first load with the loading
            // overlay. Unlike the first load, it also scrolls the banner back to its first image.
            case R.id.reload_btn: {
                CommonUtils.showLoadingFragment(getFragmentManager(), R.id.tab_main_loading, TAG);
                ProductManager.getInstance().getRecommendList(context, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean data) {
                        if (data) {
                            viewPager.setImageResources(advList, new ImageCycleView.ImageCycleViewListener() {
                                @Override
                                public void onImageClick(AdvInfo info, int postion, View imageView) {
                                    if (advList.get(postion).getUrl() != null && !advList.get(postion).getUrl().isEmpty()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("recTitle", advList.get(postion).getTitle());
                                        bundle.putString("recUrl", advList.get(postion).getUrl());
                                        CommonUtils.jumpTo(context, AdvWebActivity.class, bundle);
                                    }
                                }
                            });
                            viewPager.smoothScrollToFirst();
                            adapter.notifyDataSetChanged();
                            quoAdapter.notifyDataSetChanged();
                            companyAdapter.notifyDataSetChanged();
                            resetNoNetworkLayout(true);
                        } else {
                            resetNoNetworkLayout(false);
                        }
                        // As on the first load, a removal after the state was saved is deferred
                        // to onResume.
                        try {
                            CommonUtils.hideLoadingFragment(getFragmentManager(), TAG);
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "IllegalStateException");
                            submitPressed = true;
                        }
                    }
                }, false);
                break;
            }

            case R.id.chat_image:
            {
                // The customer-service list requires login; a guest is sent to LoginActivity.
                if (LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(getActivity(), ServiceListActivity.class);
                }else {
                    CommonUtils.jumpTo(getActivity(), LoginActivity.class);
                }
                break;
            }

            case R.id.hotline:
            {
                //打开拨号界面
                Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself. NEW_TASK starts it as its own task.
                intentTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentTel);
                break;
            }

            case R.id.search_scan: {
                CommonUtils.jumpTo(getActivity(), MipcaActivityCapture.class);
                break;
            }

            // The message icon opens the chat list for logged-in users and the login screen
            // otherwise, the same gate as the service button.
            case R.id.search_message:{
                if (LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(getActivity(), ChartListActivity.class);
                }else {
                    CommonUtils.jumpTo(getActivity(), LoginActivity.class);
                }
                break;
            }
        }
    }

    /**
     * Keeps exactly one of the two sibling layouts visible: true shows the recommendations and
     * hides the no-network panel, and false does the reverse.
     */
    private void resetNoNetworkLayout(boolean hasNetwork) {
        if (hasNetwork) {
            rootView.findViewById(R.id.recommend_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_network_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.recommend_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.no_network_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the company detail screen for the tapped supplier. If the entry has no company object,
     * the bundle stays empty but the screen still opens.
     */
    private AdapterView.OnItemClickListener supOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            RecommendInfo recommendInfo = companyRecommendList.get(position);
            // The company fields are read only when getCompany() is non-null. The logo URL travels
            // under the key "imageNums" as written.
            if (recommendInfo.getCompany() != null) {
                bundle.putString("supId", recommendInfo.getCompany().getCompanyId());
                bundle.putString("imageNums", recommendInfo.getCompany().getCompanyLogoUrl());
                bundle.putString("supName", recommendInfo.getCompany().getCompanyName());
            }

            CommonUtils.jumpTo(context, CompanyDetailActivity.class, bundle);
        }
    };

    /**
     * The grid position maps straight to the same index in latestProductInfos, so the adapter must
     * present that list in order and unfiltered.
     */
    private AdapterView.OnItemClickListener productOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", latestProductInfos.get(position).getRecInfoId());
            CommonUtils.jumpTo(context, ProductDetailActivity.class, bundle);
        }
    };

    /**
     * Same mapping as the latest grid, but over quoProductInfos, the quote grid's backing list.
     */
    private AdapterView.OnItemClickListener productQuoOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", quoProductInfos.get(position).getRecInfoId());
            CommonUtils.jumpTo(context, ProductDetailActivity.class, bundle);
        }
    };
    /**
     * Shared key for the loading overlay's show and hide calls and for log output.
     */
    private static final String TAG = "TabMainFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes false to undo the observer registered in initUI. The listener given here is a new
        // instance, not the one registered earlier.
        Const.registerMessageObserver(getActivity(), false, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer unread) {
                dotView.setVisibility(View.GONE);
            }
        });
    }
}
