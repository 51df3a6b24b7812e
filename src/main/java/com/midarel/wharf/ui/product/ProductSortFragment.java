/*
 * Shows a two-level category picker: a list of first-level categories and, for the highlighted
 * one, a block for each second-level category holding tappable third-level tags. Category data
 * comes from the SortDataManager singleton. It is fetched on demand when the first-level list is
 * empty. Ticked third-level codes live in selectCateCode, and selectNum mirrors its size for the
 * OK button label. OK joins the codes with commas and hands them to the listener, the all-types
 * view hands it null, and both then pop the back stack, so setListener must be called before
 * either is tapped.
 */
package com.midarel.wharf.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.MultipleTextViewGroup;
import com.midarel.wharf.manager.SortDataManager;
import com.midarel.wharf.model.CategoryInfo;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.inter.OnItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ProductSortFragment extends BaseFragment implements View.OnClickListener {

    @SuppressWarnings("unused")
	private static final String TAG = "TabSortFragment";
    private View rootView;
    private LinearLayout sortLinear;
    private ListView typeListView;
    private TextView allType;
    private List<CategoryInfo> sortList;
    private List<CategoryInfo> sortSecList;
    private SortDataManager sortDataManager;
    /**
     * Codes of the ticked third-level categories, kept in step with selectNum and cleared when
     * another first-level category is chosen or reset is pressed.
     */
    private ArrayList<String> selectCateCode;
    private Button okBtn;
    private Button resetBtn;
    private boolean submitPressed = false;
    /**
     * Count shown on the OK button as "OK(n)". Tag clicks raise and lower it, and it is zeroed
     * whenever selectCateCode is cleared.
     */
    private int selectNum;
    private OnItemSelectListener<String> listener;
    private Context context;
    private MyAdapter adapter;

    public ProductSortFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUI finds every view through rootView, so it must be set here.
        rootView = inflater.inflate(R.layout.fragment_product_fabricsort, container, false);
        context = this.getActivity();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {

        sortDataManager = SortDataManager.getInstance();
        // Kept as a reference. When it is empty, initUI fetches the categories and reads index 0
        // from this same list in the callback.
        sortList = sortDataManager.getFirstCategoryList();
        sortSecList = new ArrayList<CategoryInfo>();
        selectCateCode = new ArrayList<>();

        // 初始化
        String tempCateCodes = getArguments().getString("cateCodes");
        if (tempCateCodes != null) {
            String[] tempArray = tempCateCodes.split(",");
            for (int i = 0; i < tempArray.length; i++) {
                if (!tempArray[i].isEmpty()) {
                    selectCateCode.add(tempArray[i]);
                }
            }

            selectNum = selectCateCode.size();
        }
    }

    @Override
    public void initUI() {
        sortLinear = (LinearLayout) rootView.findViewById(R.id.sort_linear);
        typeListView = (ListView) rootView.findViewById(R.id.fabric_sort_list);
        adapter = new MyAdapter();
        typeListView.setAdapter(adapter);
        allType = (TextView) rootView.findViewById(R.id.all_type);
        allType.setOnClickListener(this);
        okBtn = (Button) rootView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        okBtn.setText(getResources().getString(R.string.OK) + "(" + selectNum + ")");
        resetBtn = (Button) rootView.findViewById(R.id.reset_btn);
        resetBtn.setOnClickListener(this);


        // The first row starts highlighted, matching the second-level data loaded below from index
        // 0.
        adapter.setSelectItem(0);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();

                // 改变底部选中数量
                selectCateCode.clear();
                selectNum = 0;
                okBtn.setText(getResources().getString(R.string.OK) + "(" + selectNum + ")");

                // Second-level categories are keyed by the first-level cateId. When there are
                // none, initLayout is skipped and sortLinear is left as it was.
                sortSecList = sortDataManager.getSecondMap().get(sortList.get(position).getCateId());
                if (sortSecList != null) {
                    initLayout();
                }
            }
        });

        if (sortList.isEmpty()) {
            // With no first-level categories cached, they are fetched first. The callback then
            // refreshes the list and builds the tags for entry 0, as the else branch does at once.
            sortDataManager.getProductSort(context, new DataResponseListener<String>() {
                @Override
                public void response(String params) {
                    adapter.notifyDataSetChanged();
                    sortSecList = sortDataManager.getSecondMap().get(sortList.get(0).getCateId());
                    if (sortSecList != null) {
                        initLayout();
                    }
                }
            }, false);
        } else {
            sortSecList = sortDataManager.getSecondMap().get(sortList.get(0).getCateId());
            if (sortSecList != null) {
                initLayout();
            }
        }
    }

    public static Fragment newInstance(Bundle bundle) {
        ProductSortFragment fragment = new ProductSortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putInt("firstFragment", 1);

        switch (v.getId()) {
            case R.id.ok_btn: {
                // Joins the codes without a trailing comma, so ["C1", "C2"] gives "C1,C2". An
                // empty selection gives an empty string, not null.
                StringBuffer cateCode = new StringBuffer();
                for (int i = 0; i < selectCateCode.size(); i++) {
                    if (i != selectCateCode.size() - 1) {
                        cateCode.append(selectCateCode.get(i)).append(",");
                    } else {
                        cateCode.append(selectCateCode.get(i));
                    }
                }

                bundle.putString("cateCode", cateCode.toString());
                listener.onSelect(cateCode.toString());
                getFragmentManager().popBackStack();

                break;
            }
            case R.id.all_type: {
                // Sends null, whereas OK with nothing ticked sends an empty string.
                listener.onSelect(null);
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.reset_btn: {
                selectCateCode.clear();
                selectNum = 0;
                okBtn.setText(getResources().getString(R.string.OK) + "(" + selectNum + ")");
                // Rebuilding redraws the tags with the now empty selection. A first-level category
                // without second-level entries leaves sortSecList null, and nothing is rebuilt.
                if (sortSecList != null) {
                    initLayout();
                }
                break;
            }

            default:
                break;
        }

    }

    private void initLayout() {
        // Clears the earlier blocks so that repeated calls, from category switches or reset, do
        // not stack them.
        sortLinear.removeAllViews();
        int length = sortSecList.size();
        for (int i = 0; i < length; i++) {
            final CategoryInfo info = sortSecList.get(i);

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_sort_category, null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.txt_title);
            // Held final so the click listener below can map a tag position back to its category
            // code.
            final ArrayList<CategoryInfo> thirdCategorys = sortDataManager.getThirdMap().get(info.getCateId());
            textView.setText(info.getCateName());
            MultipleTextViewGroup multipleTextViewGroup = (MultipleTextViewGroup) linearLayout.findViewById(R.id.category);
            ArrayList<String> list = new ArrayList<>();
            ArrayList<String> selectList = new ArrayList<>();
            // Names are collected in display order. A name also goes into selectList when its code
            // is in selectCateCode, which is how restored or earlier choices show as preselected.
            for (CategoryInfo thirdCategory : thirdCategorys) {
                list.add(thirdCategory.getCateName());
                for (String code : selectCateCode) {
                    if (thirdCategory.getCateCode().equals(code)) {
                        selectList.add(thirdCategory.getCateName());
                    }
                }


            }
            multipleTextViewGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {

                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    // A selected view adds its code and raises the count. Otherwise
                    // ArrayList.remove drops the first matching code, and the count falls by one.
                    if (view.isSelected()) {
                        selectCateCode.add(thirdCategorys.get(position).getCateCode());
                        selectNum++;
                        okBtn.setText(getResources().getString(R.string.OK) + "(" + selectNum + ")");
                    } else {
                        selectCateCode.remove(thirdCategorys.get(position).getCateCode());
                        selectNum--;
                        okBtn.setText(getResources().getString(R.string.OK) + "(" + selectNum + ")");
                    }
                }
            });
            multipleTextViewGroup.setTextViews(list, selectList);
            sortLinear.addView(linearLayout);
        }
    }

    public void setListener(OnItemSelectListener<String> listener) {
        this.listener = listener;
    }

    /**
     * Adapter over sortList that marks one row as highlighted. A selectItem of -1 highlights none.
     */
    public class MyAdapter extends BaseAdapter {

        private int selectItem = -1;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_sort_fabric, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.sort_title);
            textView.setText((sortList.get(position).getCateName()));
            View line = convertView.findViewById(R.id.sort_line);
            // Both branches set the state because convertView may be a recycled row that was
            // highlighted before. The highlighted row hides its divider line.
            if (position == selectItem) {
                line.setVisibility(View.GONE);
                textView.setSelected(true);
            } else {
                line.setVisibility(View.VISIBLE);
                textView.setSelected(false);
            }

            return convertView;
        }
    }


}
