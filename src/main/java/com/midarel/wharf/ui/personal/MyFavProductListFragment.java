package com.midarel.wharf.ui.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.AlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.ui.adapter.CollectProductListAdapter;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class MyFavProductListFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = "MyFavProductFragment";

    private ArrayList<CollectionInfo> productList;
    private String userId;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout emptyLinear;
    private EditText searchView;
    private String keyword;
    public Button contactBtn;
    public ListView listView;
    public CollectProductListAdapter adapter;
    public View mSelectModeBottom;
    public CheckBox mSelectAll;
    public TextView mDelete;
    public ArrayList<CollectionInfo> selects = new ArrayList<>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collection_product, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        emptyLinear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = LoginManager.getInstance().getUserId(getActivity());
        resetEmptyLinear();
        adapter.notifyDataSetChanged();
    }

    public void initData() {
        productList = ProductManager.getInstance().getProductFavList();
        userId = LoginManager.getInstance().getUserId(getActivity());
    }

    public void initUI() {

        contactBtn = (Button) rootView.findViewById(R.id.contact_btn);
        contactBtn.setOnClickListener(this);


        searchView = (EditText) rootView.findViewById(R.id.search_et);
        searchView.setHint(getResources().getString(R.string.search_product_hint));
        searchView.setOnEditorActionListener(this);
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setSingleLine(true);

        mSelectModeBottom = rootView.findViewById(R.id.select_bottom);
        mSelectAll = (CheckBox) mSelectModeBottom.findViewById(R.id.select_all);
        mDelete = (TextView) mSelectModeBottom.findViewById(R.id.delete);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);


        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        listView = pullToRefreshListView.getRefreshableView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new CollectProductListAdapter(getActivity(), listView, productList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isSelectMode()) {
                    if (listView.getCheckedItemCount() == adapter.getCount()) {
                        mSelectAll.setChecked(true);
                    } else {
                        mSelectAll.setText(getString(R.string.select_all));
                        mSelectAll.setChecked(false);
                    }
                    if (listView.isItemChecked(position)) {
                        selects.add(productList.get(position - 1));
                    } else {
                        Iterator<CollectionInfo> it = selects.iterator();
                        while (it.hasNext()) {
                            CollectionInfo info = it.next();
                            if (info.getCollectId().equals(productList.get(position -1 ).getCollectId())) {
                                it.remove();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    mDelete.setText(getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "(" + listView.getCheckedItemCount() + ")");
                } else {
                    Bundle data = new Bundle();
                    data.putString("productId", productList.get(position - 1).getProductInfo().getProductId());
                    CommonUtils.jumpTo(getActivity(), ProductDetailActivity.class, data);
                }
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                productList = ProductManager.getInstance().getFavProductList(getActivity(), pullToRefreshListView, userId,
                        keyword, true, new DataResponseListener<String>() {
                            @Override
                            public void response(String params) {
                                resetEmptyLinear();
                                adapter.notifyDataSetChanged();
                                new FinishRefresh(pullToRefreshListView, null).execute();
                            }
                        }
                );
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                productList = ProductManager.getInstance().getFavProductList(getActivity(), pullToRefreshListView, userId,
                        keyword, false, new DataResponseListener<String>() {
                            @Override
                            public void response(String params) {
                                resetEmptyLinear();
                                adapter.notifyDataSetChanged();
                                new FinishRefresh(pullToRefreshListView, null).execute();
                            }
                        }
                );
            }
        });

        productList = ProductManager.getInstance().getFavProductList(getActivity(), pullToRefreshListView, userId,
                keyword, true,
                new DataResponseListener<String>() {
                    @Override
                    public void response(String params) {
                        resetEmptyLinear();
                        adapter.notifyDataSetChanged();
                        CommonUtils.hideLoadingFragment(getFragmentManager(), "MyFavActivity");
                    }

                });
    }

    public static Fragment newInstance() {
        MyFavProductListFragment fragment = new MyFavProductListFragment();
        return fragment;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                if (listView.getCheckedItemCount() == adapter.getCount()) {
                    listView.clearChoices();
                    selects.clear();
                    mSelectAll.setText(getString(R.string.select_all));
                } else {
                    // Rows checked one by one are in selects already.
                    selects.clear();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i + 1, true);
                        selects.add(productList.get(i));
                    }
                }
                mDelete.setText(getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "(" + listView.getCheckedItemCount() + ")");
                adapter.notifyDataSetChanged();
                break;
            case R.id.contact_btn:
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(getActivity(), LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(getActivity(), ServiceListActivity.class);
                }
                break;
            case R.id.delete:
                if (selects.size() == 0) {
                    new AlertDialog(getActivity()).builder().setMsg(getResources().getString(R.string.select_dis_fav_product)).setPositiveButton(getResources().getString(R.string.OK), null).show();
                    return;
                }
                new AlertDialog(getActivity()).builder().setMsg(getResources().getString(R.string.dis_fav_product)).setPositiveButton(getResources().getString(R.string.OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StringBuffer collectIds = new StringBuffer();
                                for (int i = 0; i < selects.size(); i++) {
                                    if (i == selects.size() - 1) {
                                        collectIds.append(selects.get(i).getCollectId());
                                    } else {
                                        collectIds.append(selects.get(i).getCollectId()).append(",");
                                    }
                                }

                                CompanyManager.getInstance().disFavCompany(getActivity(), userId, collectIds.toString(), new DataResponseListener() {
                                    @Override
                                    public void response(Object obj) {
                                        productList.removeAll(selects);
                                        selects.clear();
                                        adapter.notifyDataSetChanged();
                                        resetEmptyLinear();
                                    }
                                });
                                ((MyFavActivity) getActivity()).rightText.performClick();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            default:
                break;
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        keyword = v.getText().toString().trim();
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) searchView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            productList = ProductManager.getInstance().getFavProductList(getActivity(), pullToRefreshListView, userId,
                    keyword, true,
                    new DataResponseListener<String>() {
                        @Override
                        public void response(String params) {
                            resetEmptyLinear();
                            adapter.notifyDataSetChanged();
                            new FinishRefresh(pullToRefreshListView, null).execute();
                        }
                    });
        }
        return false;
    }

    private void resetEmptyLinear() {
        if (productList.isEmpty()) {
            emptyLinear.setVisibility(View.VISIBLE);
        } else {
            emptyLinear.setVisibility(View.GONE);
        }
    }

}
