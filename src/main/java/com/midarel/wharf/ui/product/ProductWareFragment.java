/*
 * Shows ware entries from ProductManager in a grid, reports the tapped entry's ware id to the
 * listener, then pops the back stack. The cached list is used as it is, or when it is empty it is
 * fetched and the callback highlights the entry whose id matches the hallId argument. Tapping the
 * highlighted entry again deselects it and reports null. setOnItemSelectListener must be called
 * before any tap.
 */
package com.midarel.wharf.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.WareInfo;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.inter.OnItemSelectListener;

import java.util.ArrayList;

public class ProductWareFragment extends BaseFragment {

    private static final String TAG = "ProductWareFragment";
    private View rootView;
    private GridView gridView;
    private ArrayList<WareInfo> list;
    private MyAdapter adapter;
    /**
     * hallId from the arguments. It defaults to "0" when absent, and only an entry whose ware id
     * equals it gets highlighted.
     */
    private String initHallId;
    private OnItemSelectListener<String> listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_ware, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        list = ProductManager.getInstance().getWareList();
        initHallId = getArguments().getString("hallId");
        if (initHallId == null) {
            initHallId = "0";
        }
    }

    @Override
    public void initUI() {
        gridView = (GridView) rootView.findViewById(R.id.grid);
        adapter = new MyAdapter();
        if (list.isEmpty()) {
            // The callback re-scans list, the reference read in initData, and redraws the grid.
            // The adapter is attached below, before any data arrives.
            ProductManager.getInstance().getWareList(getActivity(), new DataResponseListener<Boolean>() {
                @Override
                public void response(Boolean data) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getWareId().equals(initHallId)) {
                            adapter.setSelectItem(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // If several entries share the id, the last one stays highlighted, because the loop
            // does not stop at a match.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getWareId().equals(initHallId)) {
                    adapter.setSelectItem(i);
                }
            }
        }

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outer class can read the inner adapter's private selectItem directly.
                if (position == adapter.selectItem) {
                    // For example, with entry 2 highlighted, tapping 2 sends null and clears the
                    // highlight. Tapping 4 highlights it and sends list.get(4)'s ware id.
                    adapter.setSelectItem(-1);
                    listener.onSelect(null);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectItem(position);
                    listener.onSelect(list.get(position).getWareId());
                    adapter.notifyDataSetChanged();
                }
                // Pops in both cases, so the grid closes after every tap.
                getFragmentManager().popBackStack();
            }
        });
    }

    public static Fragment newInstance(Bundle bundle) {
        ProductWareFragment fragment = new ProductWareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnItemSelectListener(OnItemSelectListener<String> listener) {
        this.listener = listener;
    }

    public class MyAdapter extends BaseAdapter {

        /**
         * -1 means no entry is highlighted.
         */
        private int selectItem = -1;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_grid_ware, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText((list.get(position).getWareName()));
            // Both states are set because convertView may be a recycled cell.
            if (position == selectItem) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            return convertView;
        }
    }
}
