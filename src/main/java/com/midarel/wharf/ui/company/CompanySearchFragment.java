/*
 * Searches companies by keyword and an optional province and city, showing results in a
 * pull-to-refresh list backed by CompanyManager's company list. When a search returns nothing, a
 * panel listing recommended companies from ProductManager replaces the results. Tapping the
 * address bar toggles an AddressFragment on the back stack. A chosen province and city are turned
 * into codes and trigger a fresh search. Every search goes through searchCompany, whose callback
 * refreshes the adapter, ends the pull indicator and picks between the result list and the
 * recommendation panel.
 */
package com.midarel.wharf.ui.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.SearchResultActivity;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.model.RecommendInfo;
import com.midarel.wharf.ui.adapter.CompanyAdapter;
import com.midarel.wharf.ui.common.AddressFragment;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.CancelListener;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;

public class CompanySearchFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SearchResultFragment";
    AddressFragment addressFragment;
    private View rootView;
    private LinearLayout linear;
    private PullToRefreshListView listView;
    private String keyword;
    /**
     * Only read in onResume, where it hides a loading fragment once and is then reset.
     */
    private boolean submitPressed = false;//判断搜索是否发出去

    private ArrayList<CompanyInfo> compList;
    private FragmentManager fm;
    /**
     * Codes passed to every search; both stay null until the user picks an address, so earlier
     * searches pass null for them.
     */
    private String currentProvinceCode;
    private String currentCityCode;
    /**
     * Names of the current selection, handed to AddressFragment when it opens; the codes above are
     * looked up from these names.
     */
    private String currentProvinceName;
    private String currentCityName;
    private CompanyAdapter adapter;
    private LinearLayout emptyLinear;
    private ListView emptyListView;
    private CompanyAdapter emptyAdapter;
    /**
     * Recommended companies for the empty panel, filled once in initData and not changed by
     * searches.
     */
    private ArrayList<CompanyInfo> emptyList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fm = this.getFragmentManager();
        rootView = inflater.inflate(R.layout.fragment_search_company, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        emptyList = new ArrayList<>();
        ArrayList<RecommendInfo> list = ProductManager.getInstance().getRecommendCompanyList();
        for (RecommendInfo info : list) {
            // Recommendations without a company are skipped, so the panel lists only entries that
            // have one.
            if(info.getCompany()!=null){
                emptyList.add(info.getCompany());
            }
        }
        Bundle bundle = getArguments();
        // Without arguments, keyword stays null and the first search runs with a null keyword.
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }

        compList = CompanyManager.getInstance().getCompanyList();
    }

    @Override
    public void initUI() {
        emptyLinear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
        
        emptyListView = (ListView) rootView.findViewById(R.id.empty_list);
        emptyAdapter = new CompanyAdapter(getActivity(), null, emptyList);
        emptyListView.setAdapter(emptyAdapter);
        emptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // This plain ListView has no row offset, so position indexes emptyList directly.
                bundle.putString("supId", emptyList.get(position).getCompanyId());
                bundle.putString("supName", emptyList.get(position).getCompanyName());
                // The logo key is added only when a URL exists.
                if (emptyList.get(position).getCompanyLogoUrl() != null) {
                    bundle.putString("imageNums", emptyList.get(position).getCompanyLogoUrl());
                }
                bundle.putInt("compTrustGrade", emptyList.get(position).getTradeGrade());
                bundle.putInt("creditGrade", emptyList.get(position).getTrustGrade());
                bundle.putString("contacterTel", emptyList.get(position).getCompanyTelphone());
                CommonUtils.jumpTo(getActivity(), CompanyDetailActivity.class, bundle);
            }
        });        

        // 地址位置类别
        linear = (LinearLayout) rootView.findViewById(R.id.address);
        linear.setOnClickListener(this);
        adapter = new CompanyAdapter(getActivity(), null, compList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.company_list);
        listView.setAdapter(adapter);	
        // Row clicks in the result list are handled by the adapter itself.
        listView.setOnItemClickListener(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down passes isFirst true and pull-up false; neither sets isShow.
                searchCompany(true, keyword, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchCompany(false, keyword, false);
            }
        });
        // First search when the view opens, the only pull-free call here besides an address pick
        // that sets isShow.
        searchCompany(true, keyword, true);
    }

    public void searchCompany(final boolean isFirst, final String skeyword, final boolean isShow) {
        // Stored so that later pulls and address changes reuse the same keyword.
        this.keyword = skeyword;
        CompanyManager.getInstance().searchCompanyList(getActivity(), listView, currentCityCode, currentProvinceCode, keyword, isFirst, isShow, new DataResponseListener<Boolean>() {
            @Override
            public void response(Boolean params) {
                if (isFirst) {
                    // On a fresh search the list scrolls back to its top so the new results are
                    // seen from the start.
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
                adapter.notifyDataSetChanged();
                new FinishRefresh(listView, null).execute();
                resetEmptyLinear();
            }
        });
    }

    public static Fragment newInstance(Bundle bundle) {
        CompanySearchFragment fragment = new CompanySearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                ((SearchResultActivity) getActivity()).hiddenSoftKeyboard();
                // The selected state marks the address panel as open; a second tap closes it by
                // popping the back stack down through the "CompanyNonePopFragment" entry.
                if (linear.isSelected()) {
                    linear.setSelected(false);
                    fm.popBackStack("CompanyNonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
					linear.setSelected(true);
					// Pops any earlier address panel before adding a new one, so at most one sits
					// on the back stack.
					getFragmentManager().popBackStack ("CompanyNonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
					Bundle bundle = new Bundle();
					bundle.putString("province", currentProvinceName);
					bundle.putString("city", currentCityName);
					addressFragment = (AddressFragment) AddressFragment.newInstance(bundle);
					addressFragment.setOnItemSelectListener(new AddressFragment.OnItemSelectListener() {
						@Override
						public void onSelect(String province, String city) {
							currentProvinceName = province;
							// Names map to codes through AddressSheetDialog's static maps; a name
							// missing from a map gives a null code.
							currentProvinceCode = AddressSheetDialog.mProvinceIdMap.get(currentProvinceName);
							currentCityName = city;
							currentCityCode = AddressSheetDialog.mCitisIdMap.get(currentCityName);
							linear.setSelected(false);
							// Choosing a place deselects the bar and restarts the search from the
							// first page with the current keyword.
							searchCompany(true, keyword, true);
						}
					});
					addressFragment.setCancelListener(new CancelListener() {
						@Override
						public void cancel() {
							linear.setSelected(false);
						}
					});
					// Added under the back-stack name "CompanyNonePopFragment", which the pops in
					// onClick and resetFragments use to remove it.
					FragmentMangerHelper.addFragment(getFragmentManager(), R.id.fragment, addressFragment, "CompanyAddressFragment",
							"CompanyNonePopFragment", com.midarel.lib.R.anim.move_top_in, com.midarel.lib.R.anim.move_top_out);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the "ComSearchResultLoading" loading fragment once per set flag, then clears the
        // flag.
        if (submitPressed) {
            CommonUtils.hideLoadingFragment(getFragmentManager(), "ComSearchResultLoading");
            submitPressed = false;
        }
    }

    public void updateSearchKeyword(String skeyword) {
        // Only stores the keyword; nothing is fetched until searchCompany runs or the user pulls
        // the list.
        keyword = skeyword;
    }
    
    private void resetEmptyLinear() {
		// Empty results show the recommendation panel in place of the result list.
		if (compList.isEmpty()) {
			emptyLinear.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			emptyLinear.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

    public void resetConditionLayout() {
        // Deselects the address bar without touching the back stack; resetFragments closes the
        // panel itself.
        linear.setSelected(false);
    }

    public void resetFragments() {
        // Removes the address panel together with every entry added above it.
        getFragmentManager().popBackStack("CompanyNonePopFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
