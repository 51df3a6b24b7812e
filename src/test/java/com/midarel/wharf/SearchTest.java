/*
 * Tests SearchResultActivity against the stub shop server: keyword search with hot keywords and
 * history, price sort and range, the state, hall and category filters, list and grid views,
 * paging, cell recycling and a refused hall request. open builds the activity on a chosen starting
 * panel. results reads product ids from the ProductManager singleton's search list, not from
 * either view, and awaitResults polls until that list equals the given ids in order.
 */
package com.midarel.wharf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.adapter.ProductGridAdapter;
import com.midarel.wharf.ui.adapter.ProductListAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keyword search and history, sorting, filters, list/grid and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestSupport.ServerTest {
    /** The first page of the unfiltered search (page size 10 of the 12 seeded products). */
    private static final String[] FIRST_PAGE = {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110"};

    /**
     * TYPE_HISTORY starts on the keyword panel with hot and past searches; TYPE_PRODUCT starts
     * with an unfiltered search.
     */
    static SearchResultActivity open(int firstFragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.FIRST_LOAD_TYPE, firstFragment);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /** Product ids of the result list, which both result views show. */
    static List<String> results() {
        // The singleton holds the latest search of any activity, so a screen opened earlier can
        // change what this returns.
        List<String> ids = new ArrayList<>();
        for (ProductDetailInfo info : ProductManager.getInstance().getSearchList()) {
            ids.add(info.getProductId());
        }
        return ids;
    }

    public static void awaitResults(String... ids) throws Exception {
        // List equality checks order and length; with no ids it waits for an empty result.
        TestSupport.idleUntil(() -> results().equals(Arrays.asList(ids)));
    }

    private static void tapTag(SearchResultActivity act, int groupId, String text) throws Exception {
        UiSteps.tapText(act.findViewById(groupId), text);
    }

    @Test
    public void keywordSearchKeepsHistoryWhichCanBeCleared() throws Exception {
        SearchResultActivity act = open(SearchResultActivity.TYPE_HISTORY);
        ViewGroup hot = (ViewGroup) act.findViewById(R.id.top_search);
        // Hot keywords load from the server, six of them; with no history yet the empty view
        // shows.
        TestSupport.idleUntil(() -> hot.getChildCount() == 6);
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());

        UiSteps.search(act, (EditText) act.findViewById(R.id.search_et), "cotton");
        awaitResults("101", "102", "105");

        // A new screen shows the saved history newest first, so cotton is child 0.
        act = open(SearchResultActivity.TYPE_HISTORY);
        ViewGroup history = (ViewGroup) act.findViewById(R.id.history_search);
        assertEquals("cotton", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping a hot keyword runs that search and also puts the keyword in the search box.
        tapTag(act, R.id.top_search, "linen");
        awaitResults("103");
        assertEquals("linen", ((TextView) act.findViewById(R.id.search_et)).getText().toString());

        act = open(SearchResultActivity.TYPE_HISTORY);
        assertEquals(2, ((ViewGroup) act.findViewById(R.id.history_search)).getChildCount());
        UiSteps.tap(act.findViewById(R.id.clear_history));
        // Clearing asks first; btn_pos is the positive button of the library's dialog.
        UiSteps.tap(UiSteps.dialog().findViewById(com.midarel.lib.R.id.btn_pos));
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.history_search).getVisibility());
        // The saved keywords are gone too, not only the tags on screen.
        assertTrue(ProductManager.getInstance().getHistoryKeyword(act).isEmpty());
    }

    @Test
    public void priceSortAndRange() throws Exception {
        SearchResultActivity act = open(SearchResultActivity.TYPE_PRODUCT);
        awaitResults(FIRST_PAGE);
        UiSteps.tap(act.findViewById(R.id.comprehensive_rank));
        // Picks price high to low from the sort menu; the range is applied afterwards by the OK
        // button.
        UiSteps.tap(act.findViewById(R.id.price_up_to_low));
        ((EditText) act.findViewById(R.id.low_price)).setText("20");
        ((EditText) act.findViewById(R.id.high_price)).setText("30");
        UiSteps.tap(act.findViewById(R.id.ok_btn));
        // Only four seeded products fall in the 20 to 30 range, and they come highest price first.
        awaitResults("106", "104", "105", "102");
        // The sort button now shows the chosen order's name.
        assertEquals(act.getString(R.string.price_up_to_low),
                ((TextView) act.findViewById(R.id.comprehensive_rank)).getText().toString());
    }

    @Test
    public void gridThenStateHallAndCategoryFilters() throws Exception {
        SearchResultActivity act = open(SearchResultActivity.TYPE_PRODUCT);
        awaitResults(FIRST_PAGE);
        UiSteps.tap(act.findViewById(R.id.list_grid));
        assertEquals(View.VISIBLE, act.findViewById(R.id.product_grid).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.product_list).getVisibility());

        UiSteps.tap(act.findViewById(R.id.quo_state));
        UiSteps.tap(act.findViewById(R.id.quo_text));
        // The state filter keeps five products, and the grid stays shown, so the view mode
        // survives a new search.
        awaitResults("101", "103", "105", "107", "108");
        assertEquals(View.VISIBLE, act.findViewById(R.id.product_grid).getVisibility());

        UiSteps.tap(act.findViewById(R.id.ware));
        GridView halls = (GridView) act.findViewById(R.id.grid);
        // The halls load asynchronously; position 1 is the second of four, which leaves only 103.
        TestSupport.idleUntil(() -> halls.getAdapter().getCount() == 4);
        halls.performItemClick(null, 1, 0);
        awaitResults("103");

        UiSteps.tap(act.findViewById(R.id.choose));
        ViewGroup sorts = (ViewGroup) act.findViewById(R.id.sort_linear);
        // After the three category tags load, picking Poplin puts the count of chosen tags on the
        // OK button.
        TestSupport.idleUntil(() -> sorts.getChildCount() == 3);
        tapTag(act, R.id.sort_linear, "Poplin");
        assertEquals(act.getString(R.string.OK) + "(1)", ((TextView) act.findViewById(R.id.ok_btn)).getText().toString());
        UiSteps.tap(act.findViewById(R.id.ok_btn));
        // No product meets all three filters, so the empty layout replaces the grid.
        awaitResults();
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_linear).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.product_grid).getVisibility());
    }

    @Test
    public void pullUpLoadsTheNextPageUntilTheLastAndPullDownReloadsFromTheStart() throws Exception {
        SearchResultActivity act = open(SearchResultActivity.TYPE_PRODUCT);
        PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.product_list);
        awaitResults(FIRST_PAGE);
        // BOTH while more pages remain; pulling from the end appends the second page with 111 and
        // 112, after which only pulling from the start is left.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        list.pullFromEnd();
        awaitResults("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112");
        TestSupport.idleUntil(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling from the start reloads page one and replaces the list rather than adding to it.
        list.pullFromStart();
        awaitResults(FIRST_PAGE);
    }

    /**
     * True when the image's drawable was made from the library's default_img resource.
     */
    private static boolean placeholder(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId() == com.midarel.lib.R.drawable.default_img;
    }

    @Test
    public void aRecycledCellOfAProductWithoutAPictureShowsThePlaceholder() throws Exception {
        SearchResultActivity act = open(SearchResultActivity.TYPE_PRODUCT);
        awaitResults(FIRST_PAGE);
        // Adapters of the test's own over two items: a loaded product with a picture, then an
        // empty product.
        ArrayList<ProductDetailInfo> products = new ArrayList<>();
        products.add(ProductManager.getInstance().getSearchList().get(0));
        products.add(new ProductDetailInfo()); // no picture
        BaseAdapter[] adapters = {new ProductListAdapter(act, null, products), new ProductGridAdapter(act, products, 2, 10, 5)};
        int[] imageIds = {R.id.production_image, 0x223344};
        for (int i = 0; i < adapters.length; i++) {
            // A new cell for the product first; the wait lasts until its picture replaces the
            // placeholder.
            View cell = adapters[i].getView(0, null, null);
            ImageView image = cell.findViewById(imageIds[i]);
            TestSupport.idleUntil(() -> !placeholder(image));
            // The same cell, reused for the product without a picture, must drop the old picture
            // and show the placeholder again.
            adapters[i].getView(1, cell, null);
            TestSupport.idleUntil(() -> true);
            assertTrue(placeholder(image));
        }
    }

    @Test
    public void aRefusedHallListIsReported() throws Exception {
        HttpServer refusing = TestSupport.refusingServer();
        try {
            // Null until the callback runs, then whether the hall list loaded.
            Boolean[] loaded = new Boolean[1];
            ProductManager.getInstance().getWareList(Robolectric.buildActivity(Activity.class).setup().get(), ok -> loaded[0] = ok);
            TestSupport.idleUntil(() -> loaded[0] != null);
            // The refused request must be reported as false.
            assertFalse(loaded[0]);
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void tappingTheChosenStateOrHallAgainClearsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_PRODUCT);
        // Starts with the state filter already set, so the first results are the five filtered
        // ones and the state tag shows as chosen.
        intent.putExtra("productStatusQuo", "0");
        SearchResultActivity act = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        awaitResults("101", "103", "105", "107", "108");
        UiSteps.tap(act.findViewById(R.id.quo_state));
        assertTrue(act.findViewById(R.id.quo_text).isSelected());
        // Tapping the chosen state again clears the filter and gives the unfiltered first page.
        UiSteps.tap(act.findViewById(R.id.quo_text));
        awaitResults(FIRST_PAGE);

        UiSteps.tap(act.findViewById(R.id.ware));
        GridView halls = (GridView) act.findViewById(R.id.grid);
        TestSupport.idleUntil(() -> halls.getAdapter().getCount() == 4);
        halls.performItemClick(null, 0, 0);
        awaitResults("101", "102");
        UiSteps.tap(act.findViewById(R.id.ware));
        GridView reopened = (GridView) act.findViewById(R.id.grid);
        // The reopened grid needs a layout pass before its items can be checked for the chosen
        // mark.
        UiSteps.layout(act);
        assertTrue(UiSteps.chosen(reopened, 0));
        assertFalse(UiSteps.chosen(reopened, 1));
        // Tapping the chosen hall again clears it.
        reopened.performItemClick(null, 0, 0);
        awaitResults(FIRST_PAGE);
    }
}
