/*
 * Shows product search results in a pull-to-refresh list or grid, with tabs that open filter
 * panels and a recommendation list shown when nothing matches. The filters live in fields (hall,
 * status, sort type, price range, category). Each panel's select callback writes one field and
 * calls searchProduct, which hands every field to ProductManager.searchProduct. When that call
 * responds, both adapters refresh, both refresh animations end and the empty view is toggled.
 * initData must run before initUI, because the adapters wrap productList and emptyList, which
 * initData builds. initUI ends by running the first search.
 */
package com.midarel.wharf.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.SearchResultActivity;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.model.RecommendInfo;
import com.midarel.wharf.ui.adapter.ProductGridAdapter;
import com.midarel.wharf.ui.adapter.ProductListAdapter;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.CancelListener;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.inter.OnItemSelectListener;
import com.midarel.wharf.ui.purchase.PurchasePubActivity;

import java.util.ArrayList;

/**
 * Description：商品搜索结果
 */
public class ProductSearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ProSearchResultFragment";
    private View rootView;
    private LinearLayout chooseLinear;
    private TextView chooseView;
    private TextView allView;//综合
    private TextView productQuoView;
    private TextView productWareView;
    private PullToRefreshListView proListView;
    private ProductListAdapter adapter;
    private PullToRefreshGridView proGridView;
    private ProductGridAdapter gridAdapter;
    private ImageView listToGridView;

    private String companyId;//供应商id
    private String cateCode;
    private String keyword;
    private String cityCode;
    private String provinceCode;
    private String hallId;//交易馆id
    private String sortType;
    /**
     * The price bounds start as empty strings rather than null and are passed unchanged to the
     * sort panel's bundle and to every search.
     */
    private String priceLower = "";
    private String priceUpper = "";
    private String productStatusQuo;

    /**
     * This is the list object returned by ProductManager.getSearchList, and both result adapters
     * wrap this same reference. Changing it in place and then calling notifyDataSetChanged keeps
     * both views in step, so it must not be reassigned after initUI.
     */
    private ArrayList<ProductDetailInfo> productList;

    /**
     * Captured once in initData and used only to add panels; every pop instead calls
     * getFragmentManager() directly.
     */
    private FragmentManager fm;

    private LinearLayout emptyLinear;
    private Button emptyBtn;
    private ImageView cameView;
    private ListView emptyListView;
    private ProductListAdapter emptyAdapter;
    private ArrayList<ProductDetailInfo> emptyList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search_product, container, false);
        // rootView is inflated before the base call, and initUI finds every view through rootView,
        // so rootView must be set before initUI runs.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        emptyList = new ArrayList<>();
        // Builds the recommendation list shown when a search returns nothing. Entries whose
        // product is null are skipped, so the empty adapter and its click handler never see a null
        // item.
        ArrayList<RecommendInfo> list = ProductManager.getInstance().getRecommendList();
        for(RecommendInfo info : list){
            if(info.getProduct()!=null){
                emptyList.add(info.getProduct());
            }
        }
        fm = getFragmentManager();
        Bundle bundle = getArguments();
        // Missing arguments leave all four fields null. A null keyword means searchProduct saves
        // no history entry.
        if (bundle != null) {
            companyId = bundle.getString("supId");
            cateCode = bundle.getString("cateCode");
            keyword = bundle.getString("keyword");
            productStatusQuo = bundle.getString("productStatusQuo");
        }

        // Clearing the shared list means a new fragment starts empty instead of showing results
        // left from an earlier search.
        productList = ProductManager.getInstance().getSearchList();
        productList.clear();
    }

    @Override
    public void initUI() {
        emptyLinear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
        emptyBtn = (Button) rootView.findViewById(R.id.pub_btn);
        emptyBtn.setOnClickListener(this);

        // This is a plain ListView with no header row, so its click handler uses position without
        // an offset.
        emptyListView = (ListView) rootView.findViewById(R.id.empty_list);
        emptyAdapter = new ProductListAdapter(getActivity(), null, emptyList);
        emptyListView.setAdapter(emptyAdapter);
        emptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", emptyList.get(position).getProductId());
                CommonUtils.jumpTo(getActivity(), ProductDetailActivity.class, bundle);
            }
        });
        listToGridView = (ImageView) rootView.findViewById(R.id.list_grid);
        listToGridView.setOnClickListener(this);
        chooseLinear = (LinearLayout) rootView.findViewById(R.id.choose);
        chooseView = (TextView) rootView.findViewById(R.id.choose_text);
        chooseLinear.setOnClickListener(this);

        allView = (TextView) rootView.findViewById(R.id.comprehensive_rank);
        allView.setOnClickListener(this);

        productQuoView = (TextView) rootView.findViewById(R.id.quo_state);
        productQuoView.setOnClickListener(this);

        productWareView = (TextView) rootView.findViewById(R.id.ware);
        productWareView.setOnClickListener(this);

        proListView = (PullToRefreshListView) rootView.findViewById(R.id.product_list);
        // In BOTH mode, pulling down reloads with isFirst true (which scrolls back to the top) and
        // pulling up calls with isFirst false. Both pulls pass isShow false, while filter changes
        // pass true.
        proListView.setMode(PullToRefreshBase.Mode.BOTH);

        proListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchProduct(keyword, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchProduct(keyword, false, false);
            }
        });

        adapter = new ProductListAdapter(getActivity(), null, productList);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                //position要减1才可以准确找到productId
                bundle.putString("productId", productList.get(position - 1).getProductId());
                CommonUtils.jumpTo(getActivity(), ProductDetailActivity.class, bundle);
            }
        });
        proListView.setAdapter(adapter);

        proGridView = (PullToRefreshGridView) rootView.findViewById(R.id.product_grid);
        gridAdapter = new ProductGridAdapter(getActivity(), productList, 2, 5, 0);
        proGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // The list view is the default; the grid stays hidden while listToGridView is unselected.
        proGridView.setVisibility(View.GONE);
        proGridView.setAdapter(gridAdapter);

        proGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                searchProduct(keyword, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                searchProduct(keyword, false, false);

            }
        });
        proGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // Unlike the list view, the grid click uses position as-is, with no header offset.
                bundle.putString("productId", productList.get(position).getProductId());
                CommonUtils.jumpTo(getActivity(), ProductDetailActivity.class, bundle);
            }
        });
        // Runs the first search with isFirst and isShow both true, using the keyword from the
        // arguments.
        searchProduct(keyword, true, true);
    }

    /**
     * The bundle keys read back in initData are supId, cateCode, keyword and productStatusQuo.
     */
    public static Fragment newInstance(Bundle bundle) {
        ProductSearchFragment fragment = new ProductSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The three tabs ware, quo_state and comprehensive_rank act as exclusive toggles, where a
     * selected tab means its panel is open. The choose, list_grid and pub_btn cases do not take
     * part in that toggle state.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ware:
                bundle.putString("hallId", hallId);
                if (productWareView.isSelected()) {
                    productWareView.setSelected(false);
                    // POP_BACK_STACK_INCLUSIVE removes the "NonePopFragment" entry and everything
                    // above it, so any open filter panel closes. Clicking a selected tab only
                    // closes its panel.
                    getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    // Opening a tab deselects the other two and pops any open panel first, so at
                    // most one filter panel is stacked under "NonePopFragment" at a time.
                    allView.setSelected(false);
                    productQuoView.setSelected(false);
                    getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ProductWareFragment wareFragment = (ProductWareFragment) ProductWareFragment.newInstance(bundle);
                    wareFragment.setOnItemSelectListener(new OnItemSelectListener<String>() {
                        @Override
                        public void onSelect(String t) {
                            // Stores the chosen hall and deselects the tab, then searches again
                            // from the first page; this callback does not pop the panel itself.
                            hallId = t;
                            productWareView.setSelected(false);
                            searchProduct(keyword, true, true);

                        }
                    });
                    // The panel goes into the fragment_pro container under the back-stack name
                    // "NonePopFragment", which is the name every pop in this class targets.
                    FragmentMangerHelper.addFragment(fm, R.id.fragment_pro, wareFragment, "ProductWareFragment", "NonePopFragment", com.midarel.lib.R.anim.move_top_in, com.midarel.lib.R.anim.move_top_out);
                    productWareView.setSelected(true);
                }
                break;
            // Like the other cases below, this casts the host to SearchResultActivity, so hosting
            // the fragment anywhere else throws a ClassCastException. The ware case is the only
            // one that skips hiding the keyboard.
            case R.id.quo_state:
                ((SearchResultActivity)getActivity()).hiddenSoftKeyboard();
                bundle.putString("productStatusQuo", productStatusQuo);
                if (productQuoView.isSelected()) {
                    productQuoView.setSelected(false);
                    getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    allView.setSelected(false);
                    productWareView.setSelected(false);
                    getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ProductStateFragment stateFragment = (ProductStateFragment) ProductStateFragment.newInstance(bundle);
                    stateFragment.setOnItemSelectListener(new ProductStateFragment.OnItemSelectListener() {

                        @Override
                        public void onSelect(String t) {
                            productStatusQuo = t;
                            productQuoView.setSelected(false);
                            searchProduct(keyword, true, true);
                        }
                    });
                    // Cancelling only clears the tab's selected state; productStatusQuo keeps its
                    // old value and no search runs.
                    stateFragment.setCancelListener(new CancelListener() {
                        @Override
                        public void cancel() {
                            productQuoView.setSelected(false);
                        }
                    });
                    FragmentMangerHelper.addFragment(fm, R.id.fragment_pro, stateFragment, "ProductStateFragment", "NonePopFragment", com.midarel.lib.R.anim.move_top_in, com.midarel.lib.R.anim.move_top_out);
                    productQuoView.setSelected(true);
                }
                break;
            case R.id.comprehensive_rank:
                ((SearchResultActivity)getActivity()).hiddenSoftKeyboard();
                if (allView.isSelected()) {
                    allView.setSelected(false);
                    getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    productWareView.setSelected(false);
                    productQuoView.setSelected(false);
                    getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // A null sortType means the default order, so the "type" key is left out and
                    // the panel opens with no sort chosen.
                    if (sortType != null) {
                        bundle.putString("type", sortType);
                    }
                    bundle.putString("lowPrice", priceLower);
                    bundle.putString("upPrice", priceUpper);
                    ProductCompreSortFragment compreFragment = (ProductCompreSortFragment) ProductCompreSortFragment.newInstance(bundle);
                    compreFragment.setOnItemSelectListener(new ProductCompreSortFragment.OnItemSelectListener() {
                        @Override
                        public void onSelect(String type, String lowPrice, String upPrice) {
                            sortType = type;
                            // Picks the tab label from the sort type. For example, null gives the
                            // comprehensive label, "market_price.desc" gives high to low, and any
                            // other non-null value gives low to high.
                            if (sortType == null) {
                                allView.setText(getResources().getString(R.string.comprehensive_rank));
                            } else if (sortType.equals("market_price.desc")) {
                                allView.setText(getResources().getString(R.string.price_up_to_low));
                            } else {
                                allView.setText(getResources().getString(R.string.price_low_to_up));
                            }
                            priceLower = lowPrice;
                            priceUpper = upPrice;
                            allView.setSelected(false);
                            searchProduct(keyword, true, true);
                        }
                    });
                    // As with the status panel, cancelling leaves the sort type and price bounds
                    // as they were.
                    compreFragment.setCancelListener(new CancelListener() {
                        @Override
                        public void cancel() {
                            allView.setSelected(false);
                        }
                    });
                    FragmentMangerHelper.addFragment(fm, R.id.fragment_pro, compreFragment, "ProductCompreFragment", "NonePopFragment", com.midarel.lib.R.anim.move_top_in, com.midarel.lib.R.anim.move_top_out);
                    allView.setSelected(true);
                }
                break;
            case R.id.choose:
                //关闭软键盘
                ((SearchResultActivity)getActivity()).hiddenSoftKeyboard();
                // The category panel goes into a different container, fragmnet_main. It has no tab
                // toggle and pops no open filter panel first, though it is still recorded under
                // "NonePopFragment".
                if (cateCode != null)
                    bundle.putString("cateCodes", cateCode);
                ProductSortFragment sortFragment = (ProductSortFragment) ProductSortFragment.newInstance(bundle);
                sortFragment.setListener(new OnItemSelectListener<String>() {
                    @Override
                    public void onSelect(String t) {
                        cateCode = t;
                        searchProduct(keyword, true, true);
                    }
                });
                FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, sortFragment, "ProductSortFragment", "NonePopFragment");
                break;
            case R.id.list_grid:
                ((SearchResultActivity)getActivity()).hiddenSoftKeyboard();
                // listToGridView's selected state means the grid is shown; resetEmptyLinear reads
                // the same flag to choose which view to show after a search.
                if (listToGridView.isSelected()) {
                    proListView.setVisibility(View.VISIBLE);
                    proGridView.setVisibility(View.GONE);
                    listToGridView.setSelected(false);
                } else {
                    proListView.setVisibility(View.GONE);
                    proGridView.setVisibility(View.VISIBLE);
                    listToGridView.setSelected(true);
                }
                break;
            case R.id.pub_btn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), PurchasePubActivity.class);
                // The request goes through the activity, so the result arrives in the host
                // activity's onActivityResult, not in this fragment.
                getActivity().startActivityForResult(intent, 8);
                break;
            default:
                break;
        }
    }

    //根据搜索关键字获取商品
    public void searchProduct(String skeyword, final boolean isFirst, boolean isShow) {
        // The keyword is stored so later pulls to refresh reuse it. Every call with a non-null
        // keyword, pulls included, records it again in the search history.
        keyword = skeyword;
        if (keyword != null)
            ProductManager.getInstance().putHistoryKeyword(getActivity(), keyword);
        // Every filter field is passed as it stands, including nulls for filters never chosen. The
        // refresh views are passed as well, alongside the callback.
        ProductManager.getInstance().searchProduct(getActivity(), proListView, proGridView, companyId, cateCode, keyword, cityCode,
                provinceCode, hallId, sortType, priceLower, priceUpper, productStatusQuo, isFirst, isShow, new DataResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean params) {
                        // A first-page load scrolls both views to the top, even though only one of
                        // them is visible.
                        if (isFirst) {
                            proListView.getRefreshableView().smoothScrollToPosition(0);
                            proGridView.getRefreshableView().smoothScrollToPosition(0);
                        }
                        adapter.notifyDataSetChanged();
                        gridAdapter.notifyDataSetChanged();
                        // Refreshing is ended on both views whatever mode is showing, so a pull
                        // that started on either view is always closed.
                        new FinishRefresh(proListView, null).execute();
                        new FinishRefresh(proGridView, null).execute();
                        // Runs last so the empty-versus-results choice sees the list after the
                        // adapters have refreshed.
                        resetEmptyLinear();
                    }
                });

    }

    // 更新搜索的关键字
    public void updateSearchKeyword(String skeyword){
        // Changes the keyword without searching; the next pull or filter change uses the new
        // value.
        keyword = skeyword;
    }

    /**
     * An empty productList shows the recommendation panel and hides both result views. Otherwise
     * one result view is shown: for example, with the grid toggle selected and 3 results, the list
     * is hidden and the grid is shown.
     */
    private void resetEmptyLinear() {
        if (productList.isEmpty()) {
            emptyLinear.setVisibility(View.VISIBLE);
            proGridView.setVisibility(View.GONE);
            proListView.setVisibility(View.GONE);
        } else {
            emptyLinear.setVisibility(View.GONE);
            proGridView.setVisibility(View.VISIBLE);
            proListView.setVisibility(View.VISIBLE);
            if(listToGridView.isSelected()){
                proListView.setVisibility(View.GONE);
                proGridView.setVisibility(View.VISIBLE);
            }else{
                proListView.setVisibility(View.VISIBLE);
                proGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only clears the tabs' selected state; any open panel stays until resetFragments pops it.
     */
    public void resetConditionLayout() {
        allView.setSelected(false);
        productWareView.setSelected(false);
        productQuoView.setSelected(false);
    }

    public void resetFragments() {
        // Pops "NonePopFragment" and everything above it, which closes every panel added by
        // onClick, including the category panel in fragmnet_main.
        getFragmentManager().popBackStack("NonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
