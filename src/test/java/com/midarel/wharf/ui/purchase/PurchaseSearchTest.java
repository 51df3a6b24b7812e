/*
 * Checks the public purchase list and the detail screen it opens, against the seeded test server.
 * The first test waits for the list to load, switches between deadline and publish-time sorting
 * and checks the manager's list order after each. It then taps the first row and compares the
 * detail screen with that request. The second builds a PurchaseInfo straight from JSON to check
 * how a non-numeric reference price is read.
 */
package com.midarel.wharf.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.ui.UiSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The public purchase requests, sorted by deadline or publish time, and one opened. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSearchTest extends TestSupport.ServerTest {
    @Test
    public void sortAndOpenOne() throws Exception {
        PurchaseSearchActivity activity = Robolectric.buildActivity(PurchaseSearchActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.purchase_list);
        ListView list = pull.getRefreshableView();
        // The manager's list itself, read again after each sort, so it reflects whatever the
        // screen last loaded.
        List<PurchaseInfo> shown = PurchaseManager.getInstance().getPurchaseList();
        // only approved requests still open: two in the seed, all on one page, so no pull-up
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount());
        // With everything on one page the list only allows pulling from the start, with no
        // load-more.
        TestSupport.idleUntil(() -> pull.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);

        // Tapping a sort button selects it; the wait then lets the re-sorted list arrive.
        UiSteps.tap(activity.findViewById(R.id.deadline));
        assertTrue(activity.findViewById(R.id.deadline).isSelected());
        TestSupport.idleUntil(() -> shown.size() == 2);
        // Deadline order puts the later-ending request first.
        assertTrue(shown.get(0).getEndDay() >= shown.get(1).getEndDay());
        UiSteps.tap(activity.findViewById(R.id.pubtime));
        assertTrue(activity.findViewById(R.id.pubtime).isSelected());
        TestSupport.idleUntil(() -> shown.size() == 2);
        // Publish-time order compares update days, also latest first.
        assertTrue(shown.get(0).getUpdateDay() >= shown.get(1).getUpdateDay());

        PurchaseInfo first = shown.get(0);
        // Position 1 is the first request after the header, matching shown.get(0).
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getPurchaseId(), open.getStringExtra("buyInfoId"));
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, open).setup().get();
        TextView content = detail.findViewById(R.id.purchase_content);
        TestSupport.idleUntil(() -> first.getPurchaseContent().equals(content.getText().toString()));
        // Number and unit are joined with nothing between, so "300" and "m" read "300m".
        assertEquals(first.getPurchaseNum() + first.getNumUnit(),
                ((TextView) detail.findViewById(R.id.amount)).getText().toString());
        // The pager holds one page per image URL.
        assertEquals(first.getImageUrls().size(),
                ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void aPriceThatIsNoNumberReadsAsNegotiable() throws Exception {
        PurchaseInfo info = new PurchaseInfo(new org.json.JSONObject("{\"numUnit\":\"m\",\"tradeReferPrice\":\"面议\"}"));
        // The non-numeric price comes back as the string "0", not the raw text.
        assertEquals("0", info.getPurchasePrice());
    }
}
