/*
 * Exercises the supplier screens against the stub server. Switched to suppliers, the search screen
 * pages its results and filters them through a province-and-city picker. The supplier shop lists
 * and searches its own products, shows contact details and toggles a favourite. The region picker
 * fragment closes on its all button even without a listener. Supplier results are read from
 * CompanyManager's list, so the waits poll that list instead of the views.
 */
package com.midarel.wharf.ui.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.wharf.SearchResultActivity;
import com.midarel.wharf.SearchTest;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.common.AddressFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Supplier search with a region filter; supplier shop; supplier favourite. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends TestSupport.ServerTest {
    /**
     * Returns the supplier ids in list order, so comparing with equals checks both content and
     * order.
     */
    private static List<String> suppliers() {
        List<String> ids = new ArrayList<>();
        for (CompanyInfo info : CompanyManager.getInstance().getCompanyList()) {
            ids.add(info.getCompanyId());
        }
        return ids;
    }

    @Test
    public void searchSuppliersByProvinceAndCity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        // The screen starts on product search; the type menu then switches it to suppliers.
        intent.putExtra(SearchResultActivity.FIRST_LOAD_TYPE, SearchResultActivity.TYPE_PRODUCT);
        SearchResultActivity act = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        UiSteps.tap(act.findViewById(R.id.search_type_text));
        UiSteps.tap(act.findViewById(R.id.search_type_company));
        assertEquals(act.getString(R.string.company), ((TextView) act.findViewById(R.id.search_type_text)).getText());
        // the product results step aside for the supplier results
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("ProSearchResultFragment").isHidden());
        // The first page holds ten suppliers, ids 201 to 210.
        TestSupport.idleUntil(() -> suppliers().equals(Arrays.asList("201", "202", "203", "204", "205", "206", "207",
                "208", "209", "210")));
        PullToRefreshListView companies = (PullToRefreshListView) act.findViewById(R.id.company_list);
        // Pulling from the end loads the next page, which adds id 211 after the first ten.
        companies.pullFromEnd();
        TestSupport.idleUntil(() -> suppliers().size() == 11 && suppliers().get(10).equals("211"));
        // With 11 results loaded, the end pull is switched off and only pull-from-start remains.
        TestSupport.idleUntil(() -> companies.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);

        UiSteps.tap(act.findViewById(R.id.address));
        ListView provinces = (ListView) act.findViewById(R.id.province);
        // The index comes from the picker's own province table, so the test does not depend on
        // where the province sits in it.
        int province = Arrays.asList(AddressSheetDialog.mProvinceDatas).indexOf("浙江省");
        provinces.performItemClick(null, province, 0);
        // Selection is read from laid-out row views, so the screen is measured and laid out before
        // the check.
        UiSteps.layout(act);
        assertTrue(UiSteps.chosen(provinces, province));
        // The row above stays unselected, so the highlight marks a single row rather than every
        // row.
        assertFalse(UiSteps.chosen(provinces, province - 1));
        ListView cities = (ListView) act.findViewById(R.id.citys);
        // The cities shown depend on the chosen province, so the city's row is found by scanning
        // the adapter; the value stays -1 if the city is absent.
        int city = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            city = "绍兴市".equals(cities.getAdapter().getItem(i)) ? i : city;
        }
        // Picking a city applies the filter at once, and only supplier 201 matches.
        cities.performItemClick(null, city, 0);
        TestSupport.idleUntil(() -> suppliers().equals(Arrays.asList("201")));
        // opened again, the picker shows the province and city in force
        UiSteps.tap(act.findViewById(R.id.address));
        UiSteps.layout(act);
        assertTrue(UiSteps.chosen((ListView) act.findViewById(R.id.province), province));
        assertTrue(UiSteps.chosen((ListView) act.findViewById(R.id.citys), city));
        // Another city row, 1 if the chosen city is row 0 and 0 otherwise, must be unselected.
        assertFalse(UiSteps.chosen((ListView) act.findViewById(R.id.citys), city == 0 ? 1 : 0));
        // A third tap closes the picker before the list is tapped.
        UiSteps.tap(act.findViewById(R.id.address));

        ListView list = ((PullToRefreshListView) act.findViewById(R.id.company_list)).getRefreshableView();
        // Position 1 is the first supplier because the pull-to-refresh list's header takes
        // position 0, which the check for id 201 confirms.
        list.performItemClick(null, 1, 0);
        Intent shop = shadowOf(act).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("201", shop.getStringExtra("supId"));
    }

    private static int icon(CompanyDetailActivity act) {
        // Identifies the favourite icon by the drawable resource it was created from.
        return shadowOf(((ImageView) act.findViewById(R.id.collect_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shopProductsSearchInfoAndFavourite() throws Exception {
        // Favourites need a user, so this test logs in; the search test runs logged out.
        TestSupport.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
        intent.putExtra("supId", "201");
        intent.putExtra("supName", "Keqiao Blue Wave Textile Co., Ltd.");
        CompanyDetailActivity act = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        UiSteps.layout(act);
        // Supplier 201's shop lists products 101 to 103.
        SearchTest.awaitResults("101", "102", "103");

        UiSteps.search(act, (EditText) act.findViewById(R.id.search_et), "linen");
        // The keyword narrows the shop's products to 103.
        SearchTest.awaitResults("103");

        TextView tel = (TextView) act.findViewById(R.id.comp_tel);
        // Contact details arrive apart from the products, so the wait is on the phone text.
        TestSupport.idleUntil(() -> "0575-85001111".equals(tel.getText().toString()));
        assertEquals("Cotton and linen woven fabrics", ((TextView) act.findViewById(R.id.comp_main_product)).getText().toString());

        // The first icon check comes only after the button becomes clickable. The icon then
        // reflects the loaded favourite state rather than the layout default.
        TestSupport.idleUntil(() -> act.findViewById(R.id.collect_linear).isClickable());
        assertEquals(R.drawable.pro_adf_no, icon(act));
        UiSteps.tap(act.findViewById(R.id.collect_linear));
        UiSteps.awaitToast(act.getString(R.string.message_option_collect_success));
        assertEquals(R.drawable.pro_adf_yes, icon(act));
        UiSteps.tap(act.findViewById(R.id.collect_linear));
        UiSteps.awaitToast(act.getString(R.string.message_option_collect_cancel_success));
        assertEquals(R.drawable.pro_adf_no, icon(act));
        // Asks the manager directly, so the server's state, not only the icon, shows that the
        // favourite was removed.
        Boolean[] favourite = new Boolean[1];
        CompanyManager.getInstance().isCompanyFav(act, LoginManager.getInstance().getUserId(act), "201", fav -> favourite[0] = fav);
        TestSupport.idleUntil(() -> favourite[0] != null);
        assertFalse(favourite[0]);
    }

    @Test
    public void theRegionPickerClosesOnAllWithoutAListener() throws Exception {
        // as when the screen was recreated: the picker is back, its listener is not
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is built from an empty bundle and never given a listener.
        Fragment picker = AddressFragment.newInstance(new Bundle());
        // Added to the back stack in the host's content view; isAdded turning false is the sign
        // that it closed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).addToBackStack(null).commit();
        // The commit runs on the main looper, so the view exists only after idling.
        TestSupport.idleUntil(() -> picker.getView() != null);
        UiSteps.tap(picker.getView().findViewById(R.id.all));
        TestSupport.idleUntil(() -> !picker.isAdded());
    }
}
