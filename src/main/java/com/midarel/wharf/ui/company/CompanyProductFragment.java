/*
 * Shows one company's products in a pull-to-refresh list with a keyword search box, using
 * ProductManager's search list as its data. initData takes the company id from the "supId"
 * argument and empties that list, then initUI binds the adapter and starts the first search.
 * Pull-down, pull-up and the keyboard's search action each call ProductManager.searchProduct with
 * the same company id and the current keyword. Each callback refreshes the adapter and switches
 * between the list and the empty-state text.
 */
package com.midarel.wharf.ui.company;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.ui.adapter.ProductListAdapter;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.product.ProductDetailActivity;

import java.util.ArrayList;

public class CompanyProductFragment extends BaseFragment implements TextView.OnEditorActionListener {

	/**
	 * Rows come from this list, which is taken from ProductManager rather than created here; the
	 * adapter, item clicks and resetEmptyView all read it.
	 */
	private ArrayList<ProductDetailInfo> proList;
	private EditText searchView;
	private PullToRefreshListView listView;
	private View rootView;
	private String companyId;
	/**
	 * Trimmed text of the search box, null until the first editor action; both pull directions
	 * reuse it so paging keeps the current filter.
	 */
	private String keyword;
	private ProductListAdapter adapter;
	private TextView emptyView;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.fragment_company_product, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void initData() {
		// Requires arguments to be set, as newInstance does; with none, getArguments() returns
		// null and this line throws.
		companyId = getArguments().getString("supId");
		proList = ProductManager.getInstance().getSearchList();
		// Emptied so items left from an earlier search are not shown before this company's results
		// arrive.
		proList.clear();
	}

	@Override
	public void initUI() {
		emptyView  = (TextView) rootView.findViewById(R.id.empty_view);
		
		searchView = (EditText) rootView.findViewById(R.id.search_et);
		searchView.setHint(getResources().getString(R.string.search_product_hint));
		searchView.setOnEditorActionListener(this);
		searchView.setInputType(InputType.TYPE_CLASS_TEXT);
		searchView.setSingleLine(true);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.product_list);
		adapter = new ProductListAdapter(getActivity(), null, proList);
		
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down and pull-up differ only in the first of the two trailing flags: true
				// here, false on pull-up; the initial load also passes true.
				ProductManager.getInstance().searchProduct(getActivity(), listView, null, companyId, null, keyword, null, null, null, null, null, null, null, true, false, new DataResponseListener<Boolean>() {
					@Override
					public void response(Boolean params) {
						adapter.notifyDataSetChanged();
						// FinishRefresh is run only on pulls, to end the pull indicator; the
						// initial load and the keyboard search do not run it.
						new FinishRefresh(listView, null).execute();
						resetEmptyView();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ProductManager.getInstance().searchProduct(getActivity(), listView, null, companyId, null, keyword, null, null, null, null, null, null, null, false, false, new DataResponseListener<Boolean>() {
					@Override
					public void response(Boolean params) {
						adapter.notifyDataSetChanged();
						new FinishRefresh(listView, null).execute();
						resetEmptyView();
					}
				});
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Positions are one ahead of proList indices, so the row at position 1 maps to
				// proList.get(0).
				bundle.putString("productId", proList.get(position - 1).getProductId());
				CommonUtils.jumpTo(getActivity(), ProductDetailActivity.class, bundle);
			}
		});
		
		// Initial load; the returned list is stored back into proList, which item clicks and
		// resetEmptyView then read.
		proList = ProductManager.getInstance().searchProduct(getActivity(), listView, null, companyId, null, keyword, null, null, null, null, null, null, null, true, false, new DataResponseListener<Boolean>() {
			@Override
			public void response(Boolean params) {
				// Removes the loading fragment under the tag "CompanyDetailActivity" once the
				// first results arrive.
				CommonUtils.hideLoadingFragment(getFragmentManager(), "CompanyDetailActivity");
				adapter.notifyDataSetChanged();
				resetEmptyView();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	public static Fragment newInstance(Bundle bundle) {
		CompanyProductFragment fragment = new CompanyProductFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Updated on every editor action, even ones that start no search, so later pulls use
		// whatever text is in the box.
		keyword = v.getText().toString().trim();
		if (actionId == EditorInfo.IME_ACTION_SEARCH){
			InputMethodManager imm= (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard through the window token of the currently focused view
			// before the search starts.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Both trailing flags are true here, unlike in the pull-to-refresh calls.
			ProductManager.getInstance().searchProduct(getActivity(), listView, null, companyId, null, keyword, null, null, null, null, null, null, null, true, true, new DataResponseListener<Boolean>() {
				@Override
				public void response(Boolean params) {
					adapter.notifyDataSetChanged();
					resetEmptyView();
				}
			});
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	/**
	 * Called after every search result: an empty proList shows the empty text and hides the list,
	 * otherwise the reverse.
	 */
	private void resetEmptyView() {
		if (proList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

}
