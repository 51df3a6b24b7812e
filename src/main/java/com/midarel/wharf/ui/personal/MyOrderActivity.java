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

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.ui.widget.PagerSlidingTabStrip;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.data.Const;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.ui.chat.ChartListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.order.MyOrderFragment;

import java.util.ArrayList;

public class MyOrderActivity extends SimpleTitleActivity implements View.OnClickListener {

    private FragmentManager fm;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ArrayList<OrderInfo> orderList;
    private ViewPager viewPager;
    private MyOrderFragment allOrderFragment;
    private MyOrderFragment prePayOrderFragment;
    private MyOrderFragment preShipOrderFragment;
    private MyOrderFragment onShipOrderFragment;
    private MyOrderFragment successOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unreadNum == 0) {
            dotView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
        Const.registerMessageObserver(this, true, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.order_my));
        setRightImage(true, com.midarel.lib.R.drawable.message);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_btn:
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, ChartListActivity.class);
                }
                break;
        }
    }

    public int getActivityLayout() {
        return R.layout.activity_my_order;
    }

    public void initData() {
        fm = getSupportFragmentManager();
        dm = context.getResources().getDisplayMetrics();
    }

    public void initUI() {
        dotView = findViewById(R.id.search_new_dot);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        //已有 adapter 时复用，不重新创建
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        } else {
            adapter = new MyPagerAdapter(fm);
            viewPager.setAdapter(adapter);
        }
        tabs.setViewPager(viewPager);
        setTabsValue();
    }

    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                dm));
        tabs.setIndicatorColor(Color.parseColor("#b6093e"));
        tabs.setSelectedTextColor(Color.parseColor("#b6093e"));
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {resources.getString(R.string.all), resources.getString
                (R.string.order_pre_pay), resources
                .getString(R.string.order_pre_ship), resources.getString(R.string.order_on_ship),
                resources
                        .getString(R.string.order_success)};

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
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (null == allOrderFragment)
                        allOrderFragment = MyOrderFragment.newInstance(1);
                    fragment = allOrderFragment;
                    break;
                case 1:
                    if (null == prePayOrderFragment)
                        prePayOrderFragment = MyOrderFragment.newInstance(2);
                    fragment = prePayOrderFragment;
                    break;
                case 2:
                    if (null == preShipOrderFragment)
                        preShipOrderFragment = MyOrderFragment.newInstance(3);
                    fragment = preShipOrderFragment;
                    break;
                case 3:
                    if (null == onShipOrderFragment)
                        onShipOrderFragment = MyOrderFragment.newInstance(4);
                    fragment = onShipOrderFragment;
                    break;
                case 4:
                    if (null == successOrderFragment)
                        successOrderFragment = MyOrderFragment.newInstance(5);
                    fragment = successOrderFragment;
                    break;
            }
            return fragment;
        }


    }

    public void onDestroy() {
        super.onDestroy();
        Const.registerMessageObserver(this, false, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.GONE);
            }
        });
    }
}
