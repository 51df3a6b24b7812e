/*
 * Inflates the collection-product layout for a fragment that keeps fields for a selectable product
 * list, including a list view, adapter, select-all checkbox, delete button and the list of
 * selected products. initData only creates an empty product list.
 */
package com.midarel.wharf.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.wharf.model.ProductInfo;
import com.midarel.wharf.ui.adapter.ProductListAdapter;

import java.util.ArrayList;

public class ProductListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyFavProductFragment";
    private LinearLayout emptyLinear;
    public ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    public ProductListAdapter adapter;
    private ArrayList<ProductInfo> productList;
    public View mSelectModeBottom;
    private CheckBox mSelectAll;
    public TextView mDelete;

    /**
     * Public list of the selected products, initially empty, that other classes can read.
     */
    public ArrayList<ProductInfo> selects = new ArrayList<ProductInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_collection_product, container, false);
        return rootView;
    }

    @Override
    public void initData() {
        productList = new ArrayList<ProductInfo>();
    }

    @Override
    public void initUI() {

    }

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static Fragment newInstance() {
        ProductListFragment fragment = new ProductListFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

        }
    }
}
