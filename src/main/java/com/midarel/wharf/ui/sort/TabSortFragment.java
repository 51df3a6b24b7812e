/*
 * Shows a three-level category browser. The left list holds first-level categories from
 * SortDataManager's shared list, and showCategory rebuilds the right-hand panel with each
 * second-level category of the chosen row, showing its third-level names as tags. The second and
 * third levels are looked up by category id in the manager's maps. If the shared list is empty at
 * start, the manager loads it and the response shows the first row; otherwise the first row is
 * shown at once. Tapping a tag opens SearchResultActivity in product mode with that tag's category
 * code.
 */
package com.midarel.wharf.ui.sort;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.MultipleTextViewGroup;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.SearchResultActivity;
import com.midarel.wharf.manager.SortDataManager;
import com.midarel.wharf.model.CategoryInfo;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories tab: first-level categories on the left; for the highlighted one, a heading per
 * second-level category with its third-level tags. A tag opens the products of that category.
 */
public class TabSortFragment extends BaseFragment {

    private View rootView;
    private ListView firstListView;
    private LinearLayout secondLinear;
    private SortDataManager sortDataManager;
    private List<CategoryInfo> sortList;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_sort, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        sortDataManager = SortDataManager.getInstance();
        // The manager's live list: a load refills this same object.
        sortList = sortDataManager.getFirstCategoryList();
    }

    @Override
    public void initUI() {
        firstListView = (ListView) rootView.findViewById(R.id.sort_first_list);
        secondLinear = (LinearLayout) rootView.findViewById(R.id.sort_second_linear);
        adapter = new MyAdapter();
        firstListView.setAdapter(adapter);
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCategory(position);
            }
        });
        // showCategory also calls notifyDataSetChanged, so the left list is redrawn when the load
        // responds.
        if (sortList.isEmpty()) {
            sortDataManager.getProductSort(getActivity(), new DataResponseListener<String>() {
                @Override
                public void response(String params) {
                    showCategory(0);
                }
            }, false);
        } else {
            showCategory(0);
        }
    }

    /**
     * Highlights first-level row position and lists its second- and third-level categories.
     */
    private void showCategory(int position) {
        // selectItem is -1 until the first call, so no row is highlighted before then.
        adapter.selectItem = position;
        adapter.notifyDataSetChanged();
        secondLinear.removeAllViews();
        // Covers showCategory(0) running while the list is empty: the panel is left cleared.
        if (position >= sortList.size()) {
            return;
        }
        // Second-level categories are keyed by the first-level id; with no entry the panel stays
        // empty.
        ArrayList<CategoryInfo> secList = sortDataManager.getSecondMap().get(sortList.get(position).getCateId());
        if (secList == null) {
            return;
        }
        for (CategoryInfo info : secList) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_sort_category, null);
            ((TextView) item.findViewById(R.id.txt_title)).setText(info.getCateName());
            // Declared final so the tag listener can read it; a category with no third-level entry
            // gets an empty tag group, which offers nothing to tap.
            final ArrayList<CategoryInfo> thirdList = sortDataManager.getThirdMap().get(info.getCateId());
            ArrayList<String> names = new ArrayList<>();
            if (thirdList != null) {
                for (CategoryInfo third : thirdList) {
                    names.add(third.getCateName());
                }
            }
            MultipleTextViewGroup group = (MultipleTextViewGroup) item.findViewById(R.id.category);
            group.setTextViews(names);
            group.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
                @Override
                public void onMultipleTVItemClick(View view, int pos) {
                    // The tag is a link here, not a choice.
                    view.setSelected(false);
                    Bundle bundle = new Bundle();
                    bundle.putInt(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_PRODUCT);
                    // pos is the tag's index in names, which follows thirdList's order, so it
                    // picks the matching third-level category.
                    bundle.putString("cateCode", thirdList.get(pos).getCateCode());
                    CommonUtils.jumpTo(getActivity(), SearchResultActivity.class, bundle);
                }
            });
            secondLinear.addView(item);
        }
    }

    public class MyAdapter extends BaseAdapter {

        /**
         * Row index to highlight; -1 matches no row.
         */
        private int selectItem = -1;

        @Override
        public int getCount() {
            return sortList.size();
        }

        @Override
        public Object getItem(int position) {
            return sortList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_sort_fabric, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.sort_title);
            textView.setText(sortList.get(position).getCateName());
            // The chosen row shows its selected state and hides its divider line. Every other row
            // has both reset, since a recycled row may still carry the old state.
            textView.setSelected(position == selectItem);
            convertView.findViewById(R.id.sort_line).setVisibility(position == selectItem ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
