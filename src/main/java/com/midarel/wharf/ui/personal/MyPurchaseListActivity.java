/*
 * Shows the user's purchase requests in four swipeable tabs, each a PurchaseListFragment given its
 * own type filter, with a button to publish a new request and a title button that opens the chat
 * list. initData fills in the fragment manager and display metrics, and initUI then needs both to
 * build the pager, the tab strip and a loading fragment. onResume and onDestroy drive an
 * unread-message dot in the title. A publish screen started with request code 8 reports back
 * through onActivityResult.
 */
package com.midarel.wharf.ui.personal;

import android.app.Activity;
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
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.ui.widget.PagerSlidingTabStrip;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.data.Const;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.ui.chat.ChartListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.purchase.PurchaseListFragment;
import com.midarel.wharf.ui.purchase.PurchasePubActivity;

public class MyPurchaseListActivity extends SimpleTitleActivity {

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;

    /**
     * Created lazily by the pager adapter and kept in fields so that notificationDataChange can
     * reach each tab's list adapter.
     */
    private PurchaseListFragment allFragment, passFragment, checkingFragment, expireFragment;
    private RelativeLayout pubView;
    private FragmentManager fm;

    private ViewPager viewPager;

    /**
     * Position 0 to 3 maps to ALL_TYPE, SUCCESS_TYPE, CHECK_TYPE and EXPIRE_TYPE, and getCount
     * follows the titles array. Adding a tab therefore means adding both a title and a matching
     * case in getItem.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {resources.getString(R.string.all), resources.getString(R.string.check_pass),
                resources.getString(R.string.checking), resources.getString(R.string.is_expire)};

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
            // Reuses the cached fragment when there is one; otherwise it creates the fragment with
            // a Bundle whose "type" key selects the list filter. Positions run from 0 to 3 because
            // getCount returns 4.
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    if (allFragment == null) {
                        bundle.putInt("type", PurchaseListFragment.ALL_TYPE);
                        allFragment = (PurchaseListFragment) PurchaseListFragment.newInstance(bundle);
                    }
                    fragment = allFragment;
                    break;
                case 1:
                    if (passFragment == null) {
                        bundle.putInt("type", PurchaseListFragment.SUCCESS_TYPE);
                        passFragment = (PurchaseListFragment) PurchaseListFragment.newInstance(bundle);
                    }
                    fragment = passFragment;
                    break;
                case 2:
                    if (checkingFragment == null) {
                        bundle.putInt("type", PurchaseListFragment.CHECK_TYPE);
                        checkingFragment = (PurchaseListFragment) PurchaseListFragment.newInstance(bundle);
                    }
                    fragment = checkingFragment;
                    break;
                case 3:
                    if (expireFragment == null) {
                        bundle.putInt("type", PurchaseListFragment.EXPIRE_TYPE);
                        expireFragment = (PurchaseListFragment) PurchaseListFragment.newInstance(bundle);
                    }
                    fragment = expireFragment;
                    break;
            }
            return fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot starts from the total unread count: 0 hides it, and any other value shows it.
        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unreadNum == 0) {
            dotView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
        // The listener ignores the count it receives and just shows the dot, so a new message
        // lights it without waiting for the next resume.
        Const.registerMessageObserver(this, true, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.my_purchase));
        setRightImage(true, com.midarel.lib.R.drawable.message);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_my_purchase;
    }

    @Override
    public void initData() {
        // initUI and setTabsValue read both fields, so this has to run before initUI.
        fm = getSupportFragmentManager();
        dm = context.getResources().getDisplayMetrics();
    }

    @Override
    public void initUI() {

        pubView = (RelativeLayout) findViewById(R.id.pub_purchase);
        pubView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 with four pages keeps every tab's fragment alive while swiping, so
        // switching tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager.setAdapter(new MyPagerAdapter(fm));
        // The tab strip takes its titles and page count from the adapter, so the adapter must be
        // set before this call.
        tabs.setViewPager(viewPager);
        setTabsValue();
        // Shows a loading fragment in the loading frame, tagged with this class's name.
        CommonUtils.showLoadingFragment(getSupportFragmentManager(), R.id.pruchase_loading_frame, "MyPurchaseListActivity");
    }

    /**
     * Converts sizes with the screen metrics from initData. For example, at density 2.0 the 4dp
     * indicator becomes 8 pixels, and the (int) cast drops any fraction.
     */
    private void setTabsValue() {

        // Set to expand the Tab text
        tabs.setShouldExpand(true);
        // Set the Tab divider line color
        tabs.setDividerColor(Color.TRANSPARENT);
        //  Tab底部的线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // Tab指示器的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        //tab字体
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        //Tab指示器的颜色
        tabs.setIndicatorColor(Color.parseColor("#b6093e"));
        //tab被选中的字体颜色
        tabs.setSelectedTextColor(Color.parseColor("#b6093e"));
        //Tab的背景
        tabs.setTabBackground(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 comes from the publish screen. Result 1 opens this list again, and result
        // 2 starts another publish screen under the same code, so repeated publishing comes back
        // here each time. Other codes and results do nothing.
        switch (requestCode) {
            case 8:
                if (resultCode == 1) {
                    CommonUtils.jumpTo(this, MyPurchaseListActivity.class);
                } else if (resultCode == 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, PurchasePubActivity.class);
                    startActivityForResult(intent, 8);
                }
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.pub_purchase:
                // Started through the context cast to Activity, so the result comes back to
                // onActivityResult under code 8.
                Intent intent = new Intent();
                intent.setClass(context, PurchasePubActivity.class);
                ((Activity) context).startActivityForResult(intent, 8);
                break;
            case R.id.right_btn:
                // The chat list needs a logged-in user; otherwise the login screen opens instead
                // and handling of the click ends.
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                    return;
                }
                CommonUtils.jumpTo(context, ChartListActivity.class);
                break;
        }
    }

    /**
     * Refreshes the list adapter of all four tabs. Each tab fragment must already have been
     * created by getItem.
     */
    public void notificationDataChange() {
        allFragment.adapter.notifyDataSetChanged();
        passFragment.adapter.notifyDataSetChanged();
        checkingFragment.adapter.notifyDataSetChanged();
        expireFragment.adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the message observer when the activity is destroyed, passing false as the
        // register flag.
        Const.registerMessageObserver(this, false, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.GONE);
            }
        });
    }
}
