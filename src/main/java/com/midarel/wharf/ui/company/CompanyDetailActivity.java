/*
 * Shows one supplier: a header with logo and name taken from the intent extras, a two-tab pager of
 * products and info, and contact and favorite buttons. initData must run before initUI, because
 * initUI reads companyName, logoUrl and dm. The same extras bundle is handed to both tab
 * fragments. Favorite state is queried again on every onResume. The favorite button stays
 * unclickable until that query answers, so a tap never acts on stale isCollect or collectId
 * values. Tapping it either deletes or saves the favorite and updates the icon, collectId and
 * isCollect to match.
 */
package com.midarel.wharf.ui.company;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseActivity;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.PagerSlidingTabStrip;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.manager.CollectManager;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CompanyDetailActivity";
	private String companyId;
	private Bundle bundle;
	private DisplayMetrics dm;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private ImageView back;
	private CompanyDetailFragment detailFragment;
	private CompanyProductFragment productFragment;
	private FragmentManager fm;
	private LinearLayout collectLinear;
	private String collectId;
	private boolean isCollect = false;
	private LinearLayout callLinear;
	private String userId;
	private ImageView compFav;
	private ImageView companyLogo;
	private String logoUrl;
	private TextView companyNameView;
	private String companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_company_detail;
	}

	@Override
	public void initData() {
		fm = getSupportFragmentManager();
		// Needed by setTabsValue to turn dp and sp values into pixels.
		dm = context.getResources().getDisplayMetrics();
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Reads the "supId", "supName" and "imageNums" extras. The whole bundle is later passed to
		// both tab fragments, which read the same keys.
		companyId = bundle.getString("supId");
		companyName = bundle.getString("supName");
		logoUrl = bundle.getString("imageNums");
		CommonUtils.showLoadingFragment(getSupportFragmentManager(),
				R.id.company_detail_loading, TAG);
	}

	@Override
	public void initUI() {
		callLinear = (LinearLayout) findViewById(R.id.contact_linear);
		callLinear.setOnClickListener(this);
		collectLinear = (LinearLayout) findViewById(R.id.collect_linear);
		collectLinear.setOnClickListener(this);
		compFav = (ImageView) findViewById(R.id.collect_icon);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		adapter = new MyPagerAdapter(fm);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);
		setTabsValue();
		companyLogo = (ImageView) findViewById(R.id.company_icon);
		companyNameView = (TextView) findViewById(R.id.company_name);
		companyNameView.setText(companyName);
		// A null URL is replaced with an empty string, so the loader is always called and always
		// given the view.
		if(logoUrl!=null){
			ImageLoaderHelper.displayImageFromURL(logoUrl, companyLogo);
		}else{
			ImageLoaderHelper.displayImageFromURL("", companyLogo);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, since the user may have logged in through LoginActivity while
		// away.
		userId = LoginManager.getInstance().getUserId(this);
		// Disabled until the favorite query answers, so a tap cannot toggle on old state.
		collectLinear.setClickable(false);
		if (LoginManager.getInstance().isLogin()) {
			// The "2" literal is also passed to saveCollect below, and the two must stay the same.
			CollectManager.getInstance().isCollect(companyId, "2", userId,
					this, new DataResponseListener<CollectionInfo>() {
						@Override
						public void response(CollectionInfo data) {
							// Non-null data means the supplier is already a favorite. Its
							// collectId is kept for a later delete.
							if (data != null) {
								collectId = data.getCollectId();
								compFav.setImageResource(R.drawable.pro_adf_yes);
								isCollect = true;
							} else {
								collectId = null;
								compFav.setImageResource(R.drawable.pro_adf_no);
								isCollect = false;
							}
							collectLinear.setClickable(true);
						}
					});
		} else {
			// When logged out, no query is needed. A tap then leads to the login screen.
			collectLinear.setClickable(true);
		}
	}

	/**
	 * Sets how the tab strip looks. With a display density of 2.0, the 1 dp underline becomes 2
	 * px, the 4 dp indicator 8 px, and 16 sp text (at a scale of 2.0) becomes 32 px, with the
	 * (int) cast truncating fractions.
	 */
	private void setTabsValue() {
		// 设置Tab是均匀分布的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#b6093e"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#b6093e"));
		tabs.setTabBackground(Color.TRANSPARENT);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contact_linear:
			// Contact needs a login. Otherwise the user is sent to log in first.
			if (!LoginManager.getInstance().isLogin()) {
				CommonUtils.jumpTo(this, LoginActivity.class);
			} else {
				CommonUtils.jumpTo(this, ServiceListActivity.class);
			}
			break;
		case R.id.collect_linear:
			if (!LoginManager.getInstance().isLogin()) {
				CommonUtils.jumpTo(this, LoginActivity.class);
			} else {
				// isCollect, set in onResume or by the last toggle, decides between delete and
				// save.
				if (isCollect) {
					CollectManager.getInstance().deleteCollect(collectId,
							userId, this, new DataResponseListener<Boolean>() {
								@Override
								public void response(Boolean data) {
									if (data) {
										ArrayList<CollectionInfo> list = CompanyManager
												.getInstance()
												.getCompanyFavList();
										// Removes through the iterator so that the cached list can
										// change while it is walked. Every entry with this
										// collectId is removed, not only the first.
										Iterator<CollectionInfo> it = list
												.iterator();
										while (it.hasNext()) {
											CollectionInfo info = it.next();
											if (info.getCollectId().equals(
													collectId)) {
												it.remove();
											}
										}
										// Cleared only after the loop, because the loop compares
										// each entry against it.
										collectId = null;
										compFav.setImageResource(R.drawable.pro_adf_no);
										isCollect = false;
										Toast.makeText(
												CompanyDetailActivity.this,
												getResources()
														.getString(
																R.string.message_option_collect_cancel_success),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												CompanyDetailActivity.this,
												getResources()
														.getString(
																R.string.message_option_collect_cancel_faield),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				} else {
					// On success the returned collectId is kept, so the next tap can delete this
					// favorite.
					CollectManager.getInstance().saveCollect(companyId, "2",
							userId, this,
							new DataResponseListener<CollectionInfo>() {
								@Override
								public void response(CollectionInfo data) {
									if (data != null) {
										collectId = data.getCollectId();
										compFav.setImageResource(R.drawable.pro_adf_yes);
										isCollect = true;
										Toast.makeText(
												CompanyDetailActivity.this,
												getResources()
														.getString(
																R.string.message_option_collect_success),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												CompanyDetailActivity.this,
												getResources()
														.getString(
																R.string.message_option_collect_faield),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * tab适配器
	 * 
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order must match getItem: position 0 is products and position 1 is info.
		 */
		private final String[] titles = { getResources().getString(
				R.string.company_product), getResources().getString(
				R.string.company_info) };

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

		/**
		 * FragmentPagerAdapter calls this only when it has no fragment for the position yet. The
		 * fields keep the most recently created instance of each tab.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				productFragment = (CompanyProductFragment) CompanyProductFragment
						.newInstance(bundle);
				fragment = productFragment;
				break;
			case 1:
				detailFragment = (CompanyDetailFragment) CompanyDetailFragment
						.newInstance(bundle);
				fragment = detailFragment;
				break;
			}
			return fragment;
		}
	}
}
