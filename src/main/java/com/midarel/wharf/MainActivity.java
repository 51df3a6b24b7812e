/*
 * Hosts four tabs whose fragments are shown one at a time in a shared container, and switches
 * between them from the bottom tab buttons. Each fragment is created on first selection, tagged
 * with its class name and kept in a field. Later selections hide every created fragment and show
 * the chosen one in a single transaction. The cart tab needs a login and otherwise opens the login
 * screen. The activity also handles a double-press back to exit, routes two activity results, and
 * resolves resources against a default configuration.
 */
package com.midarel.wharf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;
import com.midarel.wharf.ui.personal.TabPersonFragment;
import com.midarel.wharf.ui.purchase.PurchasePubActivity;
import com.midarel.wharf.ui.shop.TabShopFragment;
import com.midarel.wharf.ui.sort.TabSortFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener{


    private final String TAG = MainActivity.class.getName();
    private FragmentManager fragmentManager;
    private LinearLayout mTabBtnMainPager, mTabBtnSort, mTabBtnPurchase, mTabBtnMy;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
     * the first press always prompt.
     */
    private long exitTime = 0;

    // 4个Fragment
    private Fragment tabMain, tabSort, tabCart, tabMy;

    /**
     * Position in this array is the tab index used by setTabSelection, so the order must match
     * cases 0 to 3. Each class is instantiated through its public no-argument constructor, and its
     * name is used as the fragment tag.
     */
    private final Class[] CLAZZZ = {
            TabMainFragment.class,
            TabSortFragment.class,
            TabShopFragment.class,
            TabPersonFragment.class,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initViews();
    }

    private void initViews() {
        mTabBtnMainPager = (LinearLayout) findViewById(R.id.main_page);
        mTabBtnSort = (LinearLayout) findViewById(R.id.sort);
        mTabBtnPurchase = (LinearLayout) findViewById(R.id.purchase);
        mTabBtnMy = (LinearLayout) findViewById(R.id.main_my);
        mTabBtnMainPager.setOnClickListener(this);
        mTabBtnSort.setOnClickListener(this);
        mTabBtnPurchase.setOnClickListener(this);
        mTabBtnMy.setOnClickListener(this);
        // 获取fragment管理
        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets back the tab fragments that the fragment manager restored.
        tabMain = fragmentManager.findFragmentByTag(CLAZZZ[0].getName());
        tabSort = fragmentManager.findFragmentByTag(CLAZZZ[1].getName());
        tabCart = fragmentManager.findFragmentByTag(CLAZZZ[2].getName());
        tabMy = fragmentManager.findFragmentByTag(CLAZZZ[3].getName());
        // 初始化时显示第一个tab
        setTabSelection(0);

    }

    /**
     * All buttons are deselected first, unless the cart tab is chosen while logged out. Then every
     * created fragment is hidden, and only the chosen one is shown or added, so one tab is visible
     * at a time. Fragments are created lazily on
     * first selection and kept afterwards. An index outside 0 to 3 leaves every button deselected
     * and commits an empty transaction.
     */
    public void setTabSelection(int index) {
        // 重置颜色
        if (index != 2 || LoginManager.getInstance().isLogin()) {
            // A logged-out tap on the cart tab does not switch tabs, so the current button keeps
            // its highlight.
            resetBtn();
        }
        // Class.newInstance throws checked exceptions; if it fails, the stack trace is printed and
        // the transaction is never committed, so nothing changes on screen.
        try {
            // 开启一个事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (index) {
                case 0:
                    // 隐藏所有Fragment
                    hideFragments(transaction);
                    mTabBtnMainPager.setSelected(true);
                    if (tabMain == null) {
                        // 如果为Null则创建实体并添加
                        tabMain = (Fragment) CLAZZZ[index].newInstance();
                        // Tagging by class name lets initViews find this fragment again after the
                        // activity is recreated.
                        transaction.add(R.id.tabcontent, tabMain, CLAZZZ[index].getName());
                    } else {
                        // 否则显示
                        transaction.show(tabMain);
                    }
                    break;
                case 1:
                    // 隐藏所有Fragment
                    hideFragments(transaction);
                    mTabBtnSort.setSelected(true);
                    if (tabSort == null) {
                        // 如果为Null则创建实体并添加
                        tabSort = (Fragment) CLAZZZ[index].newInstance();
                        transaction.add(R.id.tabcontent, tabSort, CLAZZZ[index].getName());
                    } else {
                        // 否则显示
                        transaction.show(tabSort);
                    }
                    break;
                case 2:
                    //判断用户是否登录
                    if (LoginManager.getInstance().isLogin()) {
                        hideFragments(transaction);
                        mTabBtnPurchase.setSelected(true);
                        if (tabCart == null) {
                            // 如果为Null则创建实体并添加
                            tabCart = (Fragment) CLAZZZ[index].newInstance();
                            transaction.add(R.id.tabcontent, tabCart, CLAZZZ[index].getName());
                        } else {
                            // 否则显示
                            transaction.show(tabCart);
                        }
                    } else {
                        // 跳转去登录
                        CommonUtils.jumpTo(this, LoginActivity.class);
                    }

                    break;
                case 3:
                    // 隐藏所有Fragment
                    hideFragments(transaction);
                    mTabBtnMy.setSelected(true);
                    if (tabMy == null) {
                        // 如果为Null则创建实体并添加
                        tabMy = (Fragment) CLAZZZ[3].newInstance();
                        transaction.add(R.id.tabcontent, tabMy, CLAZZZ[3].getName());
                    } else {
                        transaction.show(tabMy);
                    }
                    break;
            }
            // commit schedules the transaction to run on the main thread later rather than
            // applying it immediately.
            transaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置所有tab按钮的选中状态
     */
    private void resetBtn() {
        mTabBtnMainPager.setSelected(false);
        mTabBtnSort.setSelected(false);
        mTabBtnPurchase.setSelected(false);
        mTabBtnMy.setSelected(false);

    }

    /**
     * 隐藏所有已创建的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (tabMain != null) {
            transaction.hide(tabMain);
        }
        if (tabSort != null) {
            transaction.hide(tabSort);
        }
        if (tabCart != null) {
            transaction.hide(tabCart);
        }
        if (tabMy != null) {
            transaction.hide(tabMy);
        }

    }

    @Override
    public void onClick(View v) {
        // Maps each tab button's view id to its index in CLAZZZ; other ids are ignored.
        switch (v.getId()) {
            case R.id.main_page:
                setTabSelection(0);
                break;
            case R.id.sort:
                setTabSelection(1);
                break;
            case R.id.purchase:
                setTabSelection(2);
                break;
            case R.id.main_my:
                setTabSelection(3);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 两秒内连按两次返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // First press: exitTime is 0 or stale, so the prompt shows and the time is stored. A
            // second press within 2000 ms ends the activity and the process. Example: presses at
            // 10000 and 11500 give 1500, which is not over 2000, so the app exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default finish-on-back never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                // Request code 7 is forwarded to the personal tab fragment so it receives results
                // for activities it started.
                tabMy.onActivityResult(requestCode,resultCode,data);
                break;
            case 8:
                // For request code 8, result 1 opens the purchased list and result 2 opens the
                // purchase publishing screen; any other result does nothing.
                if(resultCode == 1){//我已购
                    CommonUtils.jumpTo(this, MyPurchaseListActivity.class);
                }else if(resultCode == 2){//我要采购
                    CommonUtils.jumpTo(this, PurchasePubActivity.class);
                }
                break;

        }


    }

    @Override
    public Resources getResources() {
        // Each call replaces the shared Resources configuration with Configuration defaults, so
        // settings such as font scale fall back to default values instead of the device's
        // settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
