/*
 * Hosts two tabbed pages of favourites, products and companies, in a ViewPager under a title bar
 * whose right-hand text toggles an edit mode. The pager adapter creates each page fragment once
 * and keeps it in a field. It re-reads those fields in instantiateItem so they also point at
 * fragments the pager restores. A tap on the right-hand text writes the new mode straight into the
 * public views, selection list and adapter of whichever fragments exist, so those fragments must
 * have built their views first.
 */
package com.midarel.wharf.ui.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.ui.widget.PagerSlidingTabStrip;
import com.midarel.lib.utils.CommonUtils;

/**
 * 我的收藏 Activity
 */
public class MyFavActivity extends SimpleTitleActivity {

	private ViewPager viewPager;
	private FragmentManager fm;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	/**
	 * Null until the pager first creates or restores that page, which is why onClick checks each
	 * one before use.
	 */
	private MyFavProductListFragment productFragment;
	private MyFavCompanyListFragment companyFragment;
	/**
	 * False means the title shows Edit and rows behave normally; true means it shows Done and the
	 * selection bar is up.
	 */
	private boolean mEditMode = false;
	private RelativeLayout pubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initTitle() {
		setTitleBg("#b6093e");
		setMiddleView(true, resources.getString(R.string.my_favorite));
		setRightText(true, resources.getString(com.midarel.lib.R.string.edit));
	}
	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_my_purchase;
	}

	@Override
	public void initData() {
		// Both are read in initUI, fm by the pager adapter and dm by the dp and sp conversions in
		// setTabsValue, so they must be set before it runs.
		fm = getSupportFragmentManager();
		dm = context.getResources().getDisplayMetrics();
	}

	@Override
	public void initUI() {
		pubView = (RelativeLayout) findViewById(R.id.pub_purchase);
		pubView.setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		viewPager.setAdapter(new MyPagerAdapter(fm));
		tabs.setViewPager(viewPager);
		setTabsValue();


		CommonUtils.showLoadingFragment(getSupportFragmentManager(), R.id.pruchase_loading_frame,
				"MyFavActivity");
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);

		tabs.setDividerColor(Color.TRANSPARENT);
		// applyDimension scales dp by the screen density and the cast truncates; at density 3.0
		// the 1dp underline is 3px and the 4dp indicator is 12px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				dm));

		// Sp also follows the user's font scale, so 16sp at a scaled density of 3.0 gives 48.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#b6093e"));
		tabs.setSelectedTextColor(Color.parseColor("#b6093e"));
		tabs.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order fixes the pages: index 0 is the product list and index 1 the company list,
		 * matching getItem and the position test in instantiateItem.
		 */
		private final String[] titles = { resources.getString(R.string.product),
				resources.getString(R.string.company) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (productFragment == null) {
					productFragment = (MyFavProductListFragment) MyFavProductListFragment
							.newInstance();
				}
				fragment = productFragment;
				break;
			case 1:
				if (companyFragment == null) {
					companyFragment = (MyFavCompanyListFragment) MyFavCompanyListFragment
							.newInstance();
				}
				fragment = companyFragment;

				break;
			}
			return fragment;
		}

		/**
		 * After the activity is recreated the pager restores its fragments without getItem, so
		 * the fields are taken from what it hands out here.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			// Any position other than 0 is cast to the company page; with two titles that can only
			// be position 1.
			if (position == 0) {
				productFragment = (MyFavProductListFragment) fragment;
			} else {
				companyFragment = (MyFavCompanyListFragment) fragment;
			}
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.right_text:
			// Entering edit mode swaps the contact button for the selection bar and resets the
			// delete label, select-all box and selection list, so no earlier picks carry over.
			if (!mEditMode) {
				setRightText(true, resources.getString(R.string.done));
				if (productFragment != null) {
					productFragment.contactBtn.setVisibility(View.GONE);
					productFragment.mSelectModeBottom.setVisibility(View.VISIBLE);
					productFragment.mDelete.setText(getString(com.midarel.lib.R.string.delete));
					productFragment.mSelectAll.setChecked(false);
					productFragment.selects.clear();
				}

				if (companyFragment != null) {
					companyFragment.contactBtn.setVisibility(View.GONE);
					companyFragment.mSelectModeBottom.setVisibility(View.VISIBLE);
					companyFragment.mDelete.setText(getString(com.midarel.lib.R.string.delete));
					companyFragment.mSelectAll.setChecked(false);
					companyFragment.selects.clear();
				}
			} else {
				// Leaving edit mode only swaps the bars back; the selection lists are cleared on
				// the next entry instead.
				setRightText(true, getString(com.midarel.lib.R.string.edit));
				if (productFragment != null) {
					productFragment.mSelectModeBottom.setVisibility(View.GONE);
					productFragment.contactBtn.setVisibility(View.VISIBLE);
				}
				if (companyFragment != null) {
					companyFragment.mSelectModeBottom.setVisibility(View.GONE);
					companyFragment.contactBtn.setVisibility(View.VISIBLE);
				}
			}
			// The flag is flipped before the shared step so both adapters get the new mode, and
			// the check marks are cleared in both directions.
			mEditMode = !mEditMode;
			if (productFragment != null) {
				productFragment.listView.clearChoices();
				productFragment.adapter.setSelectMode(mEditMode);
				productFragment.adapter.notifyDataSetChanged();
			}
			if (companyFragment != null) {
				companyFragment.listView.clearChoices();
				companyFragment.adapter.setSelectMode(mEditMode);
				companyFragment.adapter.notifyDataSetChanged();
			}
			break;

		}
	}

}
