/*
 * Tests the favourites screen with favourites that setUp stores on the server. After login, setUp
 * favourites products 101 and 103 with type "1" and suppliers 201 and 202 with type "2" through
 * CollectReq, then opens MyFavActivity. The tests search and remove a product, switch to selecting
 * on a screen recreated while its lists load, and remove all suppliers. A fresh screen then shows
 * the server's empty list.
 */
package com.midarel.wharf.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.collect.CollectReq;
import com.midarel.wharf.ui.UiSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The products and suppliers favourited on the server; search; remove the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest extends TestSupport.ServerTest {
    private MyFavActivity fav;

    @Before
    public void setUp() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        favourite("101", "1");
        favourite("103", "1");
        favourite("201", "2");
        favourite("202", "2");
        fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
    }

    /**
     * Sends one favourite request and waits for any response; done is set whether or not the
     * server accepted it.
     */
    private void favourite(String fromId, String type) throws Exception {
        boolean[] done = {false};
        ActionBuilder.getInstance().request(new CollectReq("1", fromId, type), new ActJobRcv(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean response(String json) {
                done[0] = true;
                return true;
            }
        }, false);
        TestSupport.idleUntil(() -> done[0]);
    }

    /**
     * Checks that the latest dialog is showing with the given message, and returns it so the
     * caller can press its positive button.
     */
    private static Dialog confirmShown(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(com.midarel.lib.R.id.txt_msg)).getText().toString());
        return dialog;
    }

    @Test
    public void searchesAndRemovesAFavouriteProduct() throws Exception {
        MyFavProductListFragment products = UiSteps.fragment(fav, MyFavProductListFragment.class);
        // Both favourited products have loaded.
        TestSupport.idleUntil(() -> products.adapter.getCount() == 2);

        EditText search = (EditText) products.getView().findViewById(R.id.search_et);
        // Searching "linen" narrows the list to one product. ProductManager holds the list the
        // adapter shows, so its first entry must be 103.
        UiSteps.search(fav, search, "linen");
        TestSupport.idleUntil(() -> products.adapter.getCount() == 1);
        assertEquals("103", ProductManager.getInstance().getProductFavList().get(0).getProductInfo().getProductId());

        // The title bar's right text switches the list into select mode, which shows the bottom
        // bar.
        fav.rightText.performClick();
        assertEquals(View.VISIBLE, products.mSelectModeBottom.getVisibility());
        products.listView.performItemClick(null, 1, 0);
        products.mDelete.performClick();
        confirmShown(fav.getString(R.string.dis_fav_product)).findViewById(com.midarel.lib.R.id.btn_pos).performClick();
        // Once the removal is answered, the list is empty, the empty view is shown and select mode
        // has ended.
        TestSupport.idleUntil(() -> products.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, products.getView().findViewById(R.id.empty_linear).getVisibility());
        assertEquals(View.GONE, products.mSelectModeBottom.getVisibility());

        // Clearing the search reloads the one remaining favourite, 101.
        UiSteps.search(fav, search, "");
        TestSupport.idleUntil(() -> products.adapter.getCount() == 1);
    }

    @Test
    public void aScreenRecreatedWhileLoadingStillSwitchesToSelecting() throws Exception {
        // The activity is built and recreated while the server holds its answers, so the lists
        // arrive on the recreated screen.
        TestSupport.whileServerWaits(server, () -> {
            ActivityController<MyFavActivity> controller = Robolectric.buildActivity(MyFavActivity.class).setup();
            fav = controller.recreate().get(); // turned before the lists have come
        });
        MyFavProductListFragment products = UiSteps.fragment(fav, MyFavProductListFragment.class);
        TestSupport.idleUntil(() -> products.adapter.getCount() == 2);
        // Lays the recreated screen out before tapping, so the tap lands on a measured view.
        UiSteps.layout(fav);
        fav.rightText.performClick();
        assertEquals(View.VISIBLE, products.mSelectModeBottom.getVisibility());
        // requests run one at a time: once this one is answered, the turned screen's lists have been too
        favourite("105", "1");
    }

    @Test
    public void suppliersNeedASelectionThenGoAllAtOnce() throws Exception {
        MyFavCompanyListFragment companies = UiSteps.fragment(fav, MyFavCompanyListFragment.class);
        TestSupport.idleUntil(() -> companies.adapter.getCount() == 2);
        // Delete with nothing checked only brings up the "select a supplier" prompt; confirming it
        // removes nothing.
        fav.rightText.performClick();
        companies.mDelete.performClick();
        confirmShown(fav.getString(R.string.select_dis_fav_comapny)).findViewById(com.midarel.lib.R.id.btn_pos).performClick();

        companies.mSelectAll.performClick();
        // Select all checks both supplier rows.
        assertEquals(2, companies.listView.getCheckedItemCount());
        companies.mDelete.performClick();
        confirmShown(fav.getString(R.string.dis_fav_company)).findViewById(com.midarel.lib.R.id.btn_pos).performClick();
        TestSupport.idleUntil(() -> companies.adapter.getCount() == 0);

        // A new screen loads from the server, so an empty list here shows the removal was stored
        // and not only local.
        MyFavActivity again = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        // The fragments are added after setup, so the wait for more than one fragment comes before
        // looking up the supplier list.
        TestSupport.idleUntil(() -> again.getSupportFragmentManager().getFragments().size() > 1);
        MyFavCompanyListFragment list = UiSteps.fragment(again, MyFavCompanyListFragment.class);
        TestSupport.idleUntil(() -> list.getView().findViewById(R.id.empty_linear).getVisibility() == View.VISIBLE);
        assertEquals(0, list.adapter.getCount());
    }
}
