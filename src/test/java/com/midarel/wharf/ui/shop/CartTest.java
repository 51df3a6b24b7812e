/*
 * Logs in, puts two SKUs into the server-side cart through UiSteps, opens the cart tab of
 * MainActivity and waits for both rows. The tests check how selecting rows changes the total
 * price, and how edit mode turns the order button into delete and sends changed amounts to the
 * server. They also check what checkout hands to ConfirmOrderActivity. row maps an adapter
 * position to the list child that shows it, after a layout pass; the other helpers read or tap
 * views of the fragment's own layout.
 */
package com.midarel.wharf.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.MainActivity;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.CartManager;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.order.ConfirmOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cart tab lists the server's cart, totals the selected rows, edits amounts, deletes. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends TestSupport.ServerTest {
    private MainActivity main;
    private TabShopFragment cart;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
        UiSteps.addToCart(app, "1011", "2"); // 18 each
        UiSteps.addToCart(app, "1031", "1"); // 35 each
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiSteps.tap(main.findViewById(R.id.purchase));
        cart = UiSteps.fragment(main, TabShopFragment.class);
        list = ((PullToRefreshListView) cart.getView().findViewById(R.id.cart_list)).getRefreshableView();
        // The cart is loaded from the server after the tab opens, so each test starts only once
        // both lines are in the adapter.
        TestSupport.idleUntil(() -> cart.adapter.getCount() == 2);
    }

    private View row(int index) throws Exception {
        UiSteps.layout(main);
        // A ListView's children are only its visible rows plus any header rows, so an adapter
        // position is shifted by the header count and by the first visible position; with one
        // header and no scrolling, row 0 is child 1.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private void tapInCart(int id) throws Exception {
        UiSteps.tap(cart.getView().findViewById(id));
    }

    private String total() {
        return ((TextView) cart.getView().findViewById(R.id.total_price)).getText().toString();
    }

    @Test
    public void selectEditAndDelete() throws Exception {
        UiSteps.tap(row(0).findViewById(R.id.selector));
        UiSteps.tap(row(1).findViewById(R.id.selector));
        // Both lines selected: 2 × 18 + 1 × 35 = 71.
        assertEquals("¥71.00", total());

        tapInCart(R.id.right_text); // edit
        android.widget.EditText amount = row(0).findViewById(R.id.num);
        amount.setText("99999999999"); // more digits than the field takes
        // The field keeps only the first nine of the eleven digits typed.
        assertEquals("999999999", amount.getText().toString());
        amount.setText("2");
        // Raises the first line from 2 to 3, so once the change is saved the total becomes 3 × 18
        // + 35 = 89.
        UiSteps.tap(row(0).findViewById(R.id.add));
        tapInCart(R.id.right_text); // done sends the new amount
        UiSteps.awaitToast("Updated");
        assertEquals("¥89.00", total());
        assertEquals(2, UiSteps.serverCart(main).size());
        assertEquals("3", CartManager.getInstance().getCartInfoList().get(0).getProductAmount());

        tapInCart(R.id.right_text); // edit again, keep only the second row selected, delete it
        // This unselects the first line and leaves only 1031 selected, so after the delete only
        // 1011 is left, both in CartManager and on the server.
        UiSteps.tap(row(0).findViewById(R.id.selector));
        tapInCart(R.id.order);
        UiSteps.tap(UiSteps.dialog().findViewById(com.midarel.lib.R.id.btn_pos));
        TestSupport.idleUntil(() -> cart.adapter.getCount() == 1);
        assertEquals(1, UiSteps.serverCart(main).size());
        assertEquals("1011", CartManager.getInstance().getCartInfoList().get(0).getSkuId());
    }

    @Test
    public void deleteNeedsASelectionAndCheckoutNeedsARow() throws Exception {
        tapInCart(R.id.order); // check out with nothing selected
        // Checkout with no row selected only shows this toast; the next assertion proves no
        // activity was started.
        assertEquals("Please choose at least one item", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        tapInCart(R.id.right_text);
        tapInCart(R.id.order); // delete with nothing selected
        // In edit mode the order button deletes; with nothing selected it opens a dialog with this
        // message, and both rows stay.
        assertEquals("Please select the items to delete",
                ((TextView) UiSteps.dialog().findViewById(com.midarel.lib.R.id.txt_msg)).getText().toString());
        assertEquals(2, cart.adapter.getCount());
    }

    @Test
    public void selectAllTotalsEveryRowAndChecksOut() throws Exception {
        tapInCart(R.id.select_all);
        assertEquals("¥71.00", total());
        tapInCart(R.id.order);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // Each selected line is sent as skuId_amount, and the lines are comma-joined in row order.
        assertEquals("1011_2,1031_1", next.getStringExtra("skus"));
        tapInCart(R.id.select_all); // all selected: the box clears them
        assertEquals("¥0.00", total());
        assertTrue(cart.adapter.selectItems.isEmpty());
    }
}
