/*
 * Tests the product detail screen against the test server after setUp logs in. open starts
 * ProductDetailActivity for a product id and waits until the name view exists and the favourite
 * button is clickable, which marks the detail as loaded. The tests cover recreation, the detail
 * fields and the SKU dialog, whose cart path updates CartManager and whose buy-now path starts
 * ConfirmOrderActivity with "skuId_amount". They also cover the SKU and amount checks, the
 * favourite state kept on the server, and the share intents with and without an installed target.
 */
package com.midarel.wharf.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.CartManager;
import com.midarel.wharf.model.CartInfo;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.order.ConfirmOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Product detail, SKU dialog, cart and buy now; product favourite; share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest extends TestSupport.ServerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.login(app);
    }

    private static String text(ProductDetailActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Static so that other tests in the package can open a loaded product screen.
     */
    static ProductDetailActivity open(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        ProductDetailActivity act = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> act.findViewById(R.id.product_name) != null
                && act.findViewById(R.id.product_detail_collect).isClickable());
        return act;
    }

    @Test
    public void aRecreatedScreenShowsTheProductAgain() throws Exception {
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("productId", "101");
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        TestSupport.idleUntil(() -> controller.get().findViewById(R.id.product_name) != null);
        // Recreating with the same intent must load the product again from its id.
        ProductDetailActivity act = controller.recreate().get();
        TestSupport.idleUntil(() -> act.findViewById(R.id.product_name) != null);
        assertEquals("Combed cotton poplin", text(act, R.id.product_name));
    }

    /** Opens the SKU dialog with the button and picks the SKU at position (-1: none). */
    private static Dialog skuDialog(ProductDetailActivity act, int button, int position) throws Exception {
        // The same dialog serves the cart and buy-now buttons; which button opened it decides what
        // OK does.
        UiSteps.tap(act.findViewById(button));
        Dialog dialog = UiSteps.dialog();
        if (position >= 0) {
            GridView grid = (GridView) dialog.findViewById(R.id.sku_gridview);
            // The item view comes from the grid's own adapter for that position, and the position
            // doubles as the item id.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        return dialog;
    }

    @Test
    public void detailAddToCartAndBuyNow() throws Exception {
        ProductDetailActivity act = open("101");
        assertEquals("Combed cotton poplin", text(act, R.id.product_name));
        assertEquals("¥18", text(act, R.id.price_text));
        assertEquals("Keqiao Blue Wave Textile Co., Ltd.", text(act, R.id.company_name));
        // Product 101 has three property rows.
        assertEquals(3, ((ListView) act.findViewById(R.id.product_prop_list)).getAdapter().getCount());

        // The SKU at position 0 is 1011; one tap on plus raises the amount from 1 to 2.
        Dialog dialog = skuDialog(act, R.id.product_detail_shoppingcar, 0);
        UiSteps.tap(dialog.findViewById(R.id.sku_amount_plus));
        UiSteps.tap(dialog.findViewById(R.id.sku_ok));
        UiSteps.awaitToast(act.getString(R.string.add_to_cart_success));
        String amount = null;
        // Keeps the amount of the last cart line for SKU 1011, or null if there is none.
        for (CartInfo line : CartManager.getInstance().getCartInfoList()) {
            amount = "1011".equals(line.getSkuId()) ? line.getProductAmount() : amount;
        }
        assertEquals("2", amount);

        dialog = skuDialog(act, R.id.product_detail_order, 1);
        UiSteps.tap(dialog.findViewById(R.id.sku_ok));
        Intent confirm = shadowOf(act).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Buy now passes SKU 1012, position 1, with the starting amount 1 as "1012_1".
        assertEquals("1012_1", confirm.getStringExtra("skus"));
    }

    @Test
    public void skuAndAmountAreChecked() throws Exception {
        ProductDetailActivity act = open("101");
        // -1 opens the dialog without picking a SKU, so OK must ask for one.
        Dialog dialog = skuDialog(act, R.id.product_detail_order, -1);
        UiSteps.tap(dialog.findViewById(R.id.sku_ok));
        assertEquals(act.getString(R.string.product_detail_dialog_sku), ShadowToast.getTextOfLatestToast());

        GridView grid = (GridView) dialog.findViewById(R.id.sku_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        UiSteps.tap(dialog.findViewById(R.id.sku_amount_sub));
        // Two taps on minus take the amount from 1 to 0, which OK refuses while the dialog stays
        // open and nothing starts.
        UiSteps.tap(dialog.findViewById(R.id.sku_amount_sub));
        assertEquals("0", ((TextView) dialog.findViewById(R.id.sku_amount)).getText().toString());
        UiSteps.tap(dialog.findViewById(R.id.sku_ok));
        assertEquals(act.getString(R.string.product_detail_dialog_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.sku_amount)).setText("30");
        // A typed amount of 30 is accepted and sent as "1011_30".
        UiSteps.tap(dialog.findViewById(R.id.sku_ok));
        assertEquals("1011_30", shadowOf(act).getNextStartedActivity().getStringExtra("skus"));
    }

    /**
     * Reads the resource id the icon's drawable was created from, which tells the on and off icons
     * apart.
     */
    private static int icon(ProductDetailActivity act) {
        ImageView image = (ImageView) act.findViewById(R.id.product_detail_collect_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteFollowsTheServer() throws Exception {
        ProductDetailActivity act = open("103");
        assertEquals(R.drawable.adf_off, icon(act));
        UiSteps.tap(act.findViewById(R.id.product_detail_collect));
        UiSteps.awaitToast(act.getString(R.string.message_option_collect_success));
        assertEquals(R.drawable.adf_on, icon(act));

        // A new screen shows the favourite as on, so the state was stored on the server.
        ProductDetailActivity again = open("103");
        assertEquals(R.drawable.adf_on, icon(again));
        UiSteps.tap(again.findViewById(R.id.product_detail_collect));
        UiSteps.awaitToast(act.getString(R.string.message_option_collect_cancel_success));
        assertEquals(R.drawable.adf_off, icon(again));
        // After cancelling, a fresh screen shows it off again.
        assertEquals(R.drawable.adf_off, icon(open("103")));
    }

    @Test
    public void shareHandsTheProductToTheShareIntent() throws Exception {
        ProductDetailActivity act = open("101");
        UiSteps.tap(act.findViewById(R.id.share));
        GridView targets = (GridView) UiSteps.dialog().findViewById(com.midarel.lib.R.id.layout_share_icons);
        // The share dialog offers five targets.
        assertEquals(5, targets.getAdapter().getCount());
        // With no app for this target, sharing goes through a chooser started for a result.
        targets.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent carrying the subject, the product link and the product
        // image URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(act.getString(R.string.share_product), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/product/detail.html?productId=101"));
        assertEquals(Uri.parse(server.getUrl() + "/files/shop-red.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // an installed target app gets the intent itself
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        // Registers an activity for the package that accepts text/plain SEND intents, so the first
        // share target counts as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        UiSteps.tap(act.findViewById(R.id.share));
        ((GridView) UiSteps.dialog().findViewById(com.midarel.lib.R.id.layout_share_icons)).performItemClick(null, 0, 0);
        // The installed target gets the SEND intent addressed to its package directly, without a
        // chooser.
        Intent direct = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.tencent.mm", direct.getPackage());
    }
}
