/*
 * The info tab of a supplier page, showing telephone, mobile, fax, email, address, main product
 * and introduction. initUI finds the text views, and initData reads "supId" from the arguments and
 * asks CompanyManager for the details. The callback stores the result and fills every view. That
 * means initUI must have run before the answer arrives, because fillData writes to the views it
 * found.
 */
package com.midarel.wharf.ui.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.ui.inter.DataResponseListener;

public class CompanyDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;
	private CompanyManager companyManager;
	private CompanyInfo companyInfo;
	private String companyId;
	private TextView telView;
	private TextView mobileView;
	private TextView faxView;
	private TextView emailView;
	private TextView addressView;
	private TextView mainProductView;
	private TextView introductView;


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// rootView is assigned before the super call. initUI and initData both read it, so
		// whatever invokes them must come after this assignment.
		rootView = inflater.inflate(R.layout.fragment_company_details,
				container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void initData() {
		companyId = getArguments().getString("supId");
		companyManager = CompanyManager.getInstance();
		// The view's context is used for the request, so rootView must already exist here.
		companyManager.getCompanyDetail(rootView.getContext(), companyId,
				new DataResponseListener<CompanyInfo>() {
					@Override
					public void response(CompanyInfo data) {
						companyInfo = data;
						fillData();
					}
				}, false);
	}

	/**
	 * Sets every field from companyInfo, the object stored by the response callback just before
	 * this call.
	 */
	private void fillData() {
		telView.setText(companyInfo.getCompanyTelphone());
		mobileView.setText(companyInfo.getCompanyMobile());
		faxView.setText(companyInfo.getCompanyFax());
		emailView.setText(companyInfo.getCompanyEmail());
		addressView.setText(companyInfo.getCompanyAddress());
		mainProductView.setText(companyInfo.getCompanyMainProduct());
		introductView.setText(companyInfo.getCompanyIntroduct());
	}

	@Override
	public void initUI() {
		telView = (TextView) rootView.findViewById(R.id.comp_tel);
		mobileView = (TextView) rootView.findViewById(R.id.comp_mlbile);
		faxView = (TextView) rootView.findViewById(R.id.comp_fax);
		emailView = (TextView) rootView.findViewById(R.id.comp_email);
		addressView = (TextView) rootView.findViewById(R.id.comp_address);
		mainProductView = (TextView) rootView.findViewById(R.id.comp_main_product);
		introductView = (TextView) rootView.findViewById(R.id.comp_introduct);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The bundle must carry "supId", which initData reads to choose the supplier to load.
	 */
	public static Fragment newInstance(Bundle bundle) {
		CompanyDetailFragment fragment = new CompanyDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

}
