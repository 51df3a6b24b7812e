/*
 * Tests the home tab against the stub shop server, which each test starts itself, so a test can
 * begin with no server. The failure tests first set the wharf.server system property to an address
 * where requests fail and wait for the no-network layout; they then start the server and reload.
 * The other tests wait for the banner and grids to load and follow taps to the banner page, a
 * product, a supplier and the dialer; tearDown settles pending work, then stops whichever server
 * the test started.
 */
package com.midarel.wharf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.stub.server.ShopServer;
import com.midarel.wharf.ui.company.CompanyDetailActivity;
import com.midarel.wharf.ui.product.ProductDetailActivity;
import com.midarel.wharf.ui.UiSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab and its hotline call. */
@RunWith(RobolectricTestRunner.class)
public class TabMainFragmentTest {
    /**
     * Null until a test starts a server; tearDown then skips the stop.
     */
    private ShopServer server;

    @After
    public void tearDown() throws Exception {
        // Settling comes while the server is still up, before it is stopped.
        TestSupport.settle();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Counts adapter items, so no layout pass is needed.
     */
    private static int count(MainActivity main, int gridId) {
        return ((GridView) main.findViewById(gridId)).getAdapter().getCount();
    }

    /**
     * Each call takes the next started intent off the queue, so calls see intents in the order
     * they were started.
     */
    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeShowsGridsAndOpensBannerProductAndSupplier() throws Exception {
        server = TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner pager sits inside the viewpager layout; it is ready once its adapter holds
        // two pages.
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager).findViewById(R.id.pager_banner);
        TestSupport.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        assertEquals(6, count(main, R.id.lastesd_fabric_grid));
        assertEquals(3, count(main, R.id.goods_fabric_grid));
        assertEquals(4, count(main, R.id.supplier_recommend_grid));

        // A layout pass gives the pager child views to tap.
        UiSteps.layout(main);
        UiSteps.tap(banner.getChildAt(0));
        Intent adv = next(main);
        assertEquals(AdvWebActivity.class.getName(), adv.getComponent().getClassName());
        assertEquals("Spring fabric fair", adv.getStringExtra("recTitle"));
        // Building the started activity checks that it loads the banner's page from the server and
        // shows the banner title in the action bar.
        AdvWebActivity web = Robolectric.buildActivity(AdvWebActivity.class, adv).setup().get();
        assertEquals(server.getUrl() + "/page/spring-fair.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Spring fabric fair", ((TextView) web.getActionBar().getCustomView()
                .findViewById(com.midarel.lib.R.id.middle_text)).getText().toString());

        GridView latest = (GridView) main.findViewById(R.id.lastesd_fabric_grid);
        // Position 1 is the second of the latest fabrics, product 102.
        latest.performItemClick(null, 1, 1);
        Intent product = next(main);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("productId"));

        GridView suppliers = (GridView) main.findViewById(R.id.supplier_recommend_grid);
        // The first recommended supplier carries supId 201.
        suppliers.performItemClick(null, 0, 0);
        Intent supplier = next(main);
        assertEquals(CompanyDetailActivity.class.getName(), supplier.getComponent().getClassName());
        assertEquals("201", supplier.getStringExtra("supId"));
    }

    @Test
    public void failedLoadShowsReloadWhichLoadsAgain() throws Exception {
        System.setProperty("wharf.server", "http://127.0.0.1:1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noNetwork = main.findViewById(R.id.no_network_layout);
        TestSupport.idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
        // While loading fails, the recommendations stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.recommend_layout).getVisibility());

        server = TestSupport.startServer();
        // With the server up, a reload hides the no-network layout and fills the grids.
        UiSteps.tap(main.findViewById(R.id.reload_btn));
        TestSupport.idleUntil(() -> noNetwork.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.recommend_layout).getVisibility());
        assertEquals(6, count(main, R.id.lastesd_fabric_grid));
    }

    @Test
    public void aReloadAnsweredAfterTheAppWentToTheBackgroundFinishesOnReturn() throws Exception {
        System.setProperty("wharf.server", "http://127.0.0.1:1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View noNetwork = main.findViewById(R.id.no_network_layout);
        TestSupport.idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);

        server = TestSupport.startServer();
        // whileServerWaits holds back the reply while the block taps reload and takes the screen
        // through pause, saved state and stop, so the answer arrives in the background.
        TestSupport.whileServerWaits(server, () -> {
            UiSteps.tap(main.findViewById(R.id.reload_btn));
            controller.pause().saveInstanceState(new Bundle()).stop();
        });
        // The load completes in the background, but the tagged fragment stays until the screen is
        // started and resumed again.
        TestSupport.idleUntil(() -> noNetwork.getVisibility() == View.GONE);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TabMainFragment"));
        controller.start().resume();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TabMainFragment") == null);
    }

    @Test
    public void hotlineOpensTheDialer() throws Exception {
        server = TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiSteps.tap(main.findViewById(R.id.hotline));
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Uri.parse("tel:0000-00000000"), dial.getData());
    }
}
