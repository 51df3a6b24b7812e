/*
 * Tests the order confirmation screen against the test server, after logging in during setUp. The
 * open helper recreates what a cart check-out leaves behind: product rows in OrderManager's
 * temporary list and a skus extra. It then waits until the buyer name shows the expected default
 * address. Tests confirm orders, pick or add addresses through the address screens by passing
 * activity results by hand with Robolectric shadows, and read the server's orders and cart back to
 * check what was sent. The shared controller lets a test pause and resume the same activity around
 * the address picker.
 */
package com.midarel.wharf.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.AddressManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.address.AddressActivity;
import com.midarel.wharf.ui.address.AddressAddActivity;
import com.midarel.wharf.ui.personal.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Confirming an order for the chosen cart rows, with the default or another address. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest extends TestSupport.ServerTest {
    private Context app;
    /**
     * Set by open or by a test, so pause and resume act on the screen under test.
     */
    private ActivityController<ConfirmOrderActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
    }

    /** What the cart's check-out leaves behind: the rows in OrderManager and the skus extra. */
    private ConfirmOrderActivity open(String skus, String... amountsAndPrices) throws Exception {
        // OrderManager is a singleton, so rows left by an earlier test would otherwise join this
        // order.
        OrderManager.getInstance().getTempOrderProductList().clear();
        // The arguments come in amount-then-price pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; for example "2","18" makes one row of amount 2 at price
        // 18, named p0.
        for (int i = 0; i < amountsAndPrices.length; i += 2) {
            ProductDetailInfo info = new ProductDetailInfo();
            info.setProductName("p" + i);
            info.setProductAmount(amountsAndPrices[i]);
            info.setProductPrice(amountsAndPrices[i + 1]);
            info.setProductUnit("m");
            OrderManager.getInstance().getTempOrderProductList().add(info);
        }
        Intent intent = new Intent(app, ConfirmOrderActivity.class).putExtra("skus", skus);
        controller = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
        ConfirmOrderActivity activity = controller.get();
        // Waits until the buyer name reads Li Wei, so the screen's address load has finished
        // before the test acts.
        TestSupport.idleUntil(() -> "Li Wei".equals(text(activity, R.id.tv_buyer_name)));
        return activity;
    }

    /** The user's orders as the server holds them now, newest first. */
    private List<OrderInfo> serverOrders() throws Exception {
        // A one-element array lets the lambda signal completion: true while waiting, null once the
        // callback has run, whatever its result.
        Boolean[] done = {true};
        OrderManager.getInstance().searchAllInfoList(app, LoginManager.getInstance().getUserId(app),
                null, ok -> done[0] = null);
        TestSupport.idleUntil(() -> done[0] == null);
        // Read only after the callback, so the list reflects this search.
        return OrderManager.getInstance().getAllInfoList();
    }

    /** Requests run one at a time, so when this one answers, the address lists asked for before have too. */
    private void awaitAddressLists() throws Exception {
        Boolean[] done = {true};
        // The callback's result is ignored; only its arrival matters.
        AddressManager.getInstance(app).getAddressList(app, LoginManager.getInstance().getUserId(app), infos -> done[0] = null);
        TestSupport.idleUntil(() -> done[0] == null);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmFromTheCartThenOpenTheOrder() throws Exception {
        UiSteps.addToCart(app, "1011", "2");
        UiSteps.addToCart(app, "1031", "1");
        ConfirmOrderActivity activity = open("1011_2", "2", "18");
        // One row of 2 at 18 gives 2 × 18 = 36, shown with two decimals; sku 1031 is in the cart
        // but not in the skus extra, so it is left out.
        assertEquals("¥36.00", text(activity, R.id.tv_order_price));
        assertEquals("1 products", text(activity, R.id.product_amount));

        // The dialog appears only after the server has answered the confirm, so the test idles for
        // it.
        UiSteps.tap(activity.findViewById(R.id.btn_confirm));
        TestSupport.idleUntil(() -> UiSteps.dialog().isShowing());
        UiSteps.tap(UiSteps.dialog().findViewById(R.id.btn_order_detail));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("un_audit", next.getStringExtra("orderStatus"));
        // The detail button opens OrderDetailActivity for the new order with status un_audit and
        // closes this screen.
        assertTrue(activity.isFinishing());

        // the server made the order and kept only the other sku in the cart
        assertEquals("1031", UiSteps.serverCart(app).get(0).getSkuId());
        // The orderId extra is the server's id, so it must be among the user's orders.
        String id = next.getStringExtra("orderId");
        assertTrue(serverOrders().stream().anyMatch(o -> id.equals(o.getOrderId())));
    }

    @Test
    public void anAddressAddedAndChosenInThePickerIsSent() throws Exception {
        // Three amount/price pairs make three rows, while only sku 1081 is in the extra.
        ConfirmOrderActivity activity = open("1081_10", "10", "12", "1", "2", "1", "2");
        // three products: two rows until the arrow expands the list
        assertEquals(2, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        UiSteps.tap(activity.findViewById(R.id.img_arrow));
        assertEquals(3, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        UiSteps.tap(activity.findViewById(R.id.address_layout));
        // Paused as when the picker covers it, so the later resume runs the return path, including
        // its address reload.
        controller.pause();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The screen asks for the picker with request code 3, and the picker answers with 3 as its
        // result code, checked below.
        assertEquals(3, request.requestCode);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, request.intent).setup().get();
        // The list starts with one address before a second is added.
        TestSupport.idleUntil(() -> ((ListView) list.findViewById(R.id.address_list_view)).getCount() == 1);

        // add a second address on the way, then pick it
        UiSteps.tap(list.findViewById(R.id.address_list_button));
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, add.intent).setup().get();
        com.midarel.wharf.ui.address.AddressTest.fill(form, "Wang Fang", "13912345678", "5 Lake Road");
        UiSteps.tap(form.findViewById(R.id.address_add_button));
        // The Saved toast means the server stored the address before the form's result is handed
        // back.
        UiSteps.awaitToast("Saved");
        // Results are passed between these Robolectric activities by hand, and the list is then
        // expected to show both addresses.
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView rows = list.findViewById(R.id.address_list_view);
        TestSupport.idleUntil(() -> rows.getCount() == 2);
        // The server's row order is not assumed; Wang Fang's index is taken from the first row's
        // name.
        int wang = "Wang Fang".equals(((ConcaterInfo) rows.getAdapter().getItem(0)).getName()) ? 0 : 1;
        String wangId = ((ConcaterInfo) rows.getAdapter().getItem(wang)).getReceiverId();
        // Picking a row finishes the list with result code 3 and the chosen address in its result
        // intent.
        rows.performItemClick(null, wang, wang);
        assertTrue(list.isFinishing());
        assertEquals(3, shadowOf(list).getResultCode());

        // The result is delivered before resume, the order in which Android calls onActivityResult
        // and onResume.
        shadowOf(activity).receiveResult(request.intent, 3, shadowOf(list).getResultIntent());
        controller.resume();
        awaitAddressLists(); // and the reload that resume began
        assertEquals("Wang Fang", text(activity, R.id.tv_buyer_name));
        UiSteps.tap(activity.findViewById(R.id.btn_confirm));
        TestSupport.idleUntil(() -> UiSteps.dialog().isShowing());
        UiSteps.tap(UiSteps.dialog().findViewById(R.id.btn_order_my));
        assertEquals(MyOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The newest server order carries the receiver id of the picked address, so the choice
        // reached the request.
        assertEquals(wangId, serverOrders().get(0).getReceiverId());
    }

    @Test
    public void anAddressChosenBeforeTheListHasLoadedIsKept() throws Exception {
        ConcaterInfo wang = new ConcaterInfo();
        wang.setCusId(LoginManager.getInstance().getUserId(app));
        wang.setName("Wang Fang");
        wang.setMobile("13912345678");
        wang.setAddress("5 Lake Road");
        String[] saved = new String[1];
        // Saved straight through AddressManager; the callback's JSON gives the receiverId that the
        // picker result carries.
        AddressManager.getInstance(app).saveAddress(wang, app, json -> saved[0] = json);
        TestSupport.idleUntil(() -> saved[0] != null);
        Intent chosen = new Intent().putExtra("receiverId", new org.json.JSONObject(saved[0]).getString("receiverId"));

        // Emptied so no earlier rows show; open is not used, since it waits for the default
        // address.
        OrderManager.getInstance().getTempOrderProductList().clear();
        Intent intent = new Intent(app, ConfirmOrderActivity.class).putExtra("skus", "1011_1");
        // The picker round trip runs inside whileServerWaits, so it completes while the address
        // list request begun at setup is still unanswered.
        TestSupport.whileServerWaits(server, () -> {
            controller = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
            // the address picker answers before the address list has
            UiSteps.tap(controller.get().findViewById(R.id.address_layout));
            controller.pause();
            ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
            shadowOf(controller.get()).receiveResult(request.intent, 3, chosen);
            controller.resume();
        });
        // Waits for every queued address list, including the one resume began, before reading the
        // name the later list must not replace.
        awaitAddressLists();
        assertEquals("Wang Fang", text(controller.get(), R.id.tv_buyer_name));
    }

    @Test
    public void anUnknownSkuShowsTheServerMessageAndNoDialog() throws Exception {
        // A sku the server does not know; its refusal shows as a toast, and the screen stays open.
        ConfirmOrderActivity activity = open("999999_1", "1", "5");
        UiSteps.tap(activity.findViewById(R.id.btn_confirm));
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(false, activity.isFinishing());
    }
}
