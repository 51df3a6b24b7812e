/*
 * Shows an overlay where the user picks product search (SEARCH_TYPE_FAB) or company search
 * (SEARCH_TYPE_COM) and reports the choice through OnItemSelectListener. A tap on the background
 * reports 0 and pops the overlay. Every click calls the listener, so the host must set it right
 * after creating the fragment.
 */
package com.midarel.wharf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.FragmentMangerHelper;

public class SearchTypeFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = SearchTypeFragment.class.getSimpleName();
	public static final int SEARCH_TYPE_FAB = 2;
	public static final int SEARCH_TYPE_COM = 3;
	private View rootView;
	private ImageView fabIcon,companyIcon;
	private LinearLayout mainLinear;
	private RelativeLayout fab,company;
	private OnItemSelectListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView is assigned before the base call, and initUI finds all of its views through
		// rootView.
		rootView = inflater.inflate(R.layout.fragment_search_type, container ,false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
	
	@Override
	public void initData() {
	
	}

	@Override
	public void initUI() {
		mainLinear=(LinearLayout) rootView.findViewById(R.id.fragmnet_main);
		mainLinear.setOnClickListener(this);
		fab=(RelativeLayout) rootView.findViewById(R.id.search_type_fab);
		company=(RelativeLayout) rootView.findViewById(R.id.search_type_company);
		fab.setOnClickListener(this);
		company.setOnClickListener(this);
		fabIcon=(ImageView) rootView.findViewById(R.id.fab_icon);
		companyIcon=(ImageView) rootView.findViewById(R.id.company_icon);
		// Both check icons start hidden; a click shows the icon for the chosen type.
		fabIcon.setVisibility(View.GONE);
		companyIcon.setVisibility(View.GONE);
	}
	
	/**
     * new instance
     * @param bundle Bundle
     */
	public static Fragment newInstance(Bundle bundle) {
		Fragment f = new SearchTypeFragment();
		f.setArguments(bundle);
		return f;
	}
	
	/***
	 * 选择类型
	 */
	public interface OnItemSelectListener{
		/**
		 * type is SEARCH_TYPE_FAB, SEARCH_TYPE_COM, or 0 when the background was tapped.
		 */
		void onSelect(int type);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fragmnet_main:
			// The listener runs before this fragment pops itself from its fragment manager.
			listener.onSelect(0);
			FragmentMangerHelper.popFragment(getFragmentManager());
			break;
		case R.id.search_type_fab:
			//找面料
			listener.onSelect(SEARCH_TYPE_FAB);
			fabIcon.setVisibility(View.VISIBLE);
			companyIcon.setVisibility(View.GONE);
			break;
		case R.id.search_type_company:
			//企业
			listener.onSelect(SEARCH_TYPE_COM);
			fabIcon.setVisibility(View.GONE);
			companyIcon.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/***
	 * OnItemSelectListener
	 * @param listener
	 */
	public void setOnItemSelectListener(OnItemSelectListener listener) {
		// Holds a single listener; a later call replaces the earlier one.
		this.listener=listener;
	}
	
}
