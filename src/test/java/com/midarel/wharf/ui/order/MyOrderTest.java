/*
 * Tests the my-orders screen: five pager tabs, each read through one of OrderManager's status
 * lists, search by order code in the all tab, a model check on follow-up people, and two quick
 * cancels. The helpers find tab fragments among those the fragment manager holds, by created view
 * or by the allOrder argument. Assertions read OrderManager's lists after idling, because each tab
 * loads through a server request.
 */
package com.midarel.wharf.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.personal.MyOrderActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** My orders in five status tabs, each listing what the server filters; search by code. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends TestSupport.ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    /**
     * Only fragments with a created view are included, so pages the pager has not built are
     * skipped.
     */
    private static List<RecyclerView> lists(MyOrderActivity activity) {
        List<RecyclerView> found = new ArrayList<>();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.getView() != null) {
                found.add((RecyclerView) f.getView().findViewById(R.id.recycler));
            }
        }
        return found;
    }

    /**
     * Returns null when no fragment has the allOrder argument; a MyOrderFragment with no arguments
     * bundle would throw NullPointerException here.
     */
    private static MyOrderFragment allTab(MyOrderActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && "allOrder".equals(f.getArguments().getString("argument"))) {
                return (MyOrderFragment) f;
            }
        }
        return null;
    }

    @Test
    public void tabsListTheirOrdersAndSearchFindsOneByCode() throws Exception {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        OrderManager orders = OrderManager.getInstance();
        // all: the three seeded orders, each a header, its rows (two at most) and a footer
        TestSupport.idleUntil(() -> orders.getAllInfoList().size() == 3);
        // Added in tab order 1 to 4, so tab minus one picks the list that tab fills.
        List<ArrayList<OrderInfo>> tabs = new ArrayList<>();
        tabs.add(orders.getPrePayInfoList());
        tabs.add(orders.getPreShipInfoList());
        tabs.add(orders.getOnShipInfoList());
        tabs.add(orders.getSuccessInfoList());
        // Each tab is selected in turn until its list holds exactly one order; tab 0 was waited on
        // above.
        for (int tab = 1; tab < 5; tab++) {
            pager.setCurrentItem(tab);
            ArrayList<OrderInfo> shown = tabs.get(tab - 1);
            TestSupport.idleUntil(() -> shown.size() == 1);
        }
        // Each single order shows the value its tab filters on: status success, stock flag 2, pass
        // flag 0.
        assertEquals("success", orders.getSuccessInfoList().get(0).getOrderStatus());
        assertEquals("2", orders.getOnShipInfoList().get(0).getSellerStockFlag());
        assertEquals("0", orders.getPrePayInfoList().get(0).getSellerPassFlag());
        // Every created list shows at least a header, one product row and a footer, so three items
        // or more.
        for (RecyclerView list : lists(activity)) {
            assertTrue(list.getAdapter().getItemCount() >= 3);
        }

        pager.setCurrentItem(0);
        TestSupport.idleUntil(() -> true);
        MyOrderFragment all = allTab(activity);
        // The third of the three orders, so the search must narrow three results to one.
        String code = orders.getAllInfoList().get(2).getOrderCode();
        EditText search = all.getView().findViewById(R.id.search_et);
        UiSteps.layout(activity);
        UiSteps.tap(all.getView().findViewById(R.id.iv_search_icon)); // nothing has the focus yet
        assertTrue(search.requestFocus()); // the user taps into the box and types
        shadowOf(activity).setCurrentFocus(search); // Robolectric's Activity keeps its own focus
        search.setText(code);
        // The second tap, now with focus and text in the box, runs the search.
        UiSteps.tap(all.getView().findViewById(R.id.iv_search_icon));
        TestSupport.idleUntil(() -> orders.getAllInfoList().size() == 1);
        assertEquals(code, orders.getAllInfoList().get(0).getOrderCode());
        RecyclerView list = all.getView().findViewById(R.id.recycler);
        assertEquals(3, list.getAdapter().getItemCount()); // header, one product, footer
        // tv_no_order stays hidden because one order was found.
        assertEquals(View.GONE, all.getView().findViewById(R.id.tv_no_order).getVisibility());
    }

    @Test
    public void eachOrderOfAReplyKeepsItsOwnFollowUpPerson() throws Exception {
        // Two orders are parsed from separate replies; building the second must not change the
        // first's follow-up person.
        OrderInfo first = new OrderInfo(new JSONObject("{\"productList\":[],\"followUpUser\":{\"realName\":\"Zhang Min\"}}"));
        new OrderInfo(new JSONObject("{\"productList\":[],\"followUpUser\":{\"realName\":\"Zhao Lei\"}}"));
        assertEquals("Zhang Min", first.getFollowUpUserInfo().getRealName());
    }

    @Test
    public void twoQuickCancelsTakeOutTheTwoCancelledOrders() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        OrderManager orders = OrderManager.getInstance();
        // Three new orders on top of the three already listed make six; each waits for its id
        // before the next is made.
        for (int i = 0; i < 3; i++) {
            String[] made = new String[1];
            orders.confirmOrderInfo(app, LoginManager.getInstance().getUserId(app), "1011_1", "401", id -> made[0] = id);
            TestSupport.idleUntil(() -> made[0] != null);
        }
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        TestSupport.idleUntil(() -> orders.getAllInfoList().size() == 6);
        // Newest first, so index 2 is the oldest of the three just made.
        String firstMade = orders.getAllInfoList().get(2).getOrderCode();
        UiSteps.layout(activity);
        RecyclerView list = allTab(activity).getView().findViewById(R.id.recycler);
        List<View> cancels = new ArrayList<>();
        // Scans the laid-out rows top first and keeps only visible cancel buttons.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cancel = list.getChildAt(i).findViewById(R.id.btn_order_cancel);
            if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
                cancels.add(cancel);
            }
        }
        // the newest two, each cancelled before the server has answered either
        TestSupport.whileServerWaits(server, () -> {
            // Each tap opens a confirm dialog whose positive button sends the cancel, so both
            // requests are outstanding at once.
            for (View cancel : cancels.subList(0, 2)) {
                UiSteps.tap(cancel);
                UiSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            }
        });
        // Six minus the two cancelled leaves four, and the newest remaining is the oldest order
        // made above.
        TestSupport.idleUntil(() -> orders.getAllInfoList().size() == 4);
        assertEquals(firstMade, orders.getAllInfoList().get(0).getOrderCode());
    }
}
