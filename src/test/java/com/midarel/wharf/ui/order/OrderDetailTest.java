/*
 * Tests the order detail screen against the test server, using an order placed by the test itself.
 * setUp logs in and places the order through OrderManager, then waits for the id callback. It
 * opens OrderDetailActivity with that id and the "un_audit" status, and waits until the buyer name
 * is shown, so every test starts on a loaded screen. The tests read the totals, expand the product
 * list, tap the follow-up person's call button and cancel the order.
 */
package com.midarel.wharf.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.net.action.order.FollowUpUserInfo;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.UiSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An order's detail; the follow-up person's call button; cancelling an unreviewed order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends TestSupport.ServerTest {
    private OrderDetailActivity activity;
    private String orderId;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
        // A one-element array lets the lambda hand the id back, since a lambda cannot assign a
        // local; it stays null until the callback runs, which is what idleUntil waits on.
        String[] made = new String[1];
        // Each comma-separated pair is skuId_amount, matching the "1011_30" form the product
        // screen sends, so this order has three lines of 2, 1 and 10 pieces.
        OrderManager.getInstance().confirmOrderInfo(app, LoginManager.getInstance().getUserId(app),
                "1011_2,1031_1,1081_10", "401", id -> made[0] = id);
        TestSupport.idleUntil(() -> made[0] != null);
        // Any '[' and ']' around the returned id are removed, so both the intent extra and the
        // later cancel call get the bare id.
        orderId = made[0].replace("[", "").replace("]", "");
        Intent intent = new Intent(app, OrderDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("orderStatus", "un_audit");
        activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waiting on the buyer name makes sure the detail response has been applied before any
        // assertion reads the screen.
        TestSupport.idleUntil(() -> text(R.id.tv_buyer_name).equals("Li Wei"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the items the product list's adapter holds, not the rows laid out on screen.
     */
    private int rows() {
        return ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount();
    }

    @Test
    public void detailCallAndCancel() throws Exception {
        assertEquals("Total 3 products", text(R.id.product_amount));
        assertEquals("Total ¥191.00", text(R.id.tv_order_total)); // 2x18 + 35 + 10x12
        assertTrue(text(R.id.tv_checker).contains("Zhang Min"));
        // The list starts collapsed, with two of the three product lines; the arrow expands it to
        // all three.
        assertEquals(2, rows());
        UiSteps.tap(activity.findViewById(R.id.img_arrow));
        assertEquals(3, rows());

        UiSteps.tap(activity.findViewById(R.id.iv_call));
        // getNextStartedActivity takes the intent the call button started, which must be a direct
        // call to the follow-up person's number.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700137000", call.getDataString());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_btn).getVisibility());
        UiSteps.tap(activity.findViewById(R.id.cancel_btn));
        // Confirms the cancel dialog through its positive button.
        UiSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        UiSteps.awaitToast("Order cancelled");
        assertTrue(activity.isFinishing());

        // cancelled on the server: a second cancel is refused
        Boolean[] again = new Boolean[1];
        // The callback's Boolean stays null until the server answers, so the wait below ends on
        // either outcome.
        OrderManager.getInstance().cancelOrderInfo(activity, orderId, LoginManager.getInstance().getUserId(activity), ok -> again[0] = ok);
        TestSupport.idleUntil(() -> again[0] != null);
        assertFalse(again[0]);
    }

    @Test
    public void aBadFollowUpNumberIsNotCalled() throws Exception {
        // the shown order's follow-up person, with a number that is not a phone number
        ((OrderInfo) ReflectionHelpers.getField(activity, "info")).setFollowUpUserInfo(new Gson().fromJson("{\"mobilePhoneNumber\":\"0571\"}", FollowUpUserInfo.class));
        // With the replaced follow-up person in the activity's private "info" field, the call
        // button must refuse the number instead of dialling.
        UiSteps.tap(activity.findViewById(R.id.iv_call));
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        // A null next intent means no call was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
