/*
 * Drives the signed-in user's purchase list screen against the test server. setUp logs in, starts
 * the list activity and waits until the manager's all, approved, under-review and expired lists
 * match the seeded requests. One test opens the under-review request from the all tab and deletes
 * it through the detail screen and its confirm dialog. Another long-presses the expired request,
 * extends it through the delay form and re-reads it from the server; the last recreates the delay
 * screen and destroys it while the request is in flight. Row positions come from the manager's all
 * list, so the tests expect the all tab to show requests in that order.
 */
package com.midarel.wharf.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My purchase requests in four tabs; open, delete, and delay an expired one. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseTest extends TestSupport.ServerTest {
    /**
     * Rebuilt for each test by setUp; allList looks the tab fragments up through it.
     */
    private MyPurchaseListActivity activity;
    /**
     * Shared singleton; setUp waits on its lists, so by each test they hold what the screen
     * loaded.
     */
    private PurchaseManager purchases = PurchaseManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the tab fragments exist and start loading
        // before the wait below.
        activity = Robolectric.buildActivity(MyPurchaseListActivity.class).setup().get();
        // seed for this user: 303 under review, 304 approved but expired
        TestSupport.idleUntil(() -> purchases.getAllInfoList().size() == 2 && purchases.getSuccessInfoList().size() == 1
                && purchases.getCheckingInfoList().size() == 1 && purchases.getExpireInfoList().size() == 1);
    }

    /**
     * Finds the attached fragment whose "type" argument is ALL_TYPE and returns the plain ListView
     * inside its pull-to-refresh list; returns null if none is found, and callers would then
     * throw.
     */
    private ListView allList() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PurchaseListFragment && f.getArguments().getInt("type") == PurchaseListFragment.ALL_TYPE) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.purchase_list)).getRefreshableView();
            }
        }
        return null;
    }

    /**
     * Linear search of the manager's all list by purchase id, giving -1 when absent; if 303 sat at
     * index 1, the row tapped would be 2.
     */
    private int indexOf(String id) {
        for (int i = 0; i < purchases.getAllInfoList().size(); i++) {
            if (purchases.getAllInfoList().get(i).getPurchaseId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void openAndDeleteOne() throws Exception {
        // Each of these lists holds one request, so index 0 names the seeded one.
        assertEquals("304", purchases.getExpireInfoList().get(0).getPurchaseId());
        assertEquals("303", purchases.getCheckingInfoList().get(0).getPurchaseId());
        int row = indexOf("303") + 1; // the pull-to-refresh header comes first
        // Passes the row as both position and id, with no view.
        allList().performItemClick(null, row, row);
        // The shadow records the started intent instead of launching the detail screen.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("303", open.getStringExtra("buyInfoId"));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(open.getBooleanExtra("validMsg", true));

        // Built from the recorded intent so the detail screen reads the same extras.
        PurchaseCheckActivity check = Robolectric.buildActivity(PurchaseCheckActivity.class, open).setup().get();
        TextView state = check.findViewById(R.id.purchase_state);
        // The state text is filled after an asynchronous fetch, so the test waits for it instead
        // of asserting at once.
        TestSupport.idleUntil(() -> "Under review...".equals(state.getText().toString()));
        assertEquals("16mm silk crepe, ivory", ((TextView) check.findViewById(R.id.purchase_content)).getText().toString());
        assertEquals("Delete", ((TextView) check.findViewById(R.id.delay_btn)).getText().toString());
        UiSteps.tap(check.findViewById(R.id.delay_btn));
        // The dialog's layout comes from the shared library, hence its R class.
        UiSteps.tap(UiSteps.dialog().findViewById(com.midarel.lib.R.id.btn_pos));
        // The screen finishes once deletion completes; only then are the manager's lists checked
        // for 303.
        TestSupport.idleUntil(check::isFinishing);
        assertEquals(-1, indexOf("303"));
        assertTrue(purchases.getCheckingInfoList().isEmpty());
    }

    @Test
    public void delayAnExpiredOneFromTheLongPressDialog() throws Exception {
        int row = indexOf("304") + 1;
        ListView list = allList();
        // Calls the long-click listener directly with a null view, so only list, position and id
        // reach it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        TextView modify = UiSteps.dialog().findViewById(com.midarel.lib.R.id.txt_modify);
        assertEquals("Extend", modify.getText().toString());
        UiSteps.tap(modify);
        Intent delay = shadowOf(activity).getNextStartedActivity();
        assertEquals("304", delay.getStringExtra("buyInfoId"));

        PurchaseDelayActivity host = Robolectric.buildActivity(PurchaseDelayActivity.class, delay).setup().get();
        // Looked up by the tag the host adds it under.
        DelayFragment form = (DelayFragment) host.getSupportFragmentManager().findFragmentByTag("DelayFragment");
        // Picks one of the form's preset durations; the final check only needs the new deadline to
        // lie more than 29 days ahead.
        UiSteps.tap(form.getView().findViewById(R.id.relative_three));
        UiSteps.tap(form.getView().findViewById(R.id.ok_btn));
        // Success shows this toast, and by then the host is finishing and the expired list is
        // empty.
        UiSteps.awaitToast("Deadline extended");
        assertTrue(host.isFinishing());
        assertTrue(purchases.getExpireInfoList().isEmpty());

        // One-element array so the callback lambda can store its result.
        PurchaseInfo[] now = new PurchaseInfo[1];
        // Fetches the request again rather than relying on the cached lists.
        purchases.getPurchaseInfo(host, null, "304", info -> now[0] = info);
        TestSupport.idleUntil(() -> now[0] != null);
        assertFalse(now[0].isExpired());
        // 29 days of 86,400,000 ms each: the extended deadline must lie beyond that from now.
        assertTrue(now[0].getEndDay() > System.currentTimeMillis() + 29L * 86400000L);
    }

    @Test
    public void theDelayFormOutlivesRecreationAndALeaveBeforeTheAnswer() throws Exception {
        // Builds the delay screen's intent by hand, skipping the list, with only the request id.
        Intent delay = new Intent(activity, PurchaseDelayActivity.class).putExtra("buyInfoId", "304");
        ActivityController<PurchaseDelayActivity> controller = Robolectric.buildActivity(PurchaseDelayActivity.class, delay).setup();
        // recreate() destroys and rebuilds the activity; the host must not add a second
        // DelayFragment.
        PurchaseDelayActivity host = controller.recreate().get();
        assertEquals(1, UiSteps.fragmentCount(host, DelayFragment.class));
        DelayFragment form = (DelayFragment) host.getSupportFragmentManager().findFragmentByTag("DelayFragment");
        // Runs the block while the server holds back its reply, so the request is still in flight
        // when the screen is destroyed.
        TestSupport.whileServerWaits(server, () -> {
            UiSteps.tap(form.getView().findViewById(R.id.relative_one));
            UiSteps.tap(form.getView().findViewById(R.id.ok_btn));
            controller.pause().stop().destroy(); // the user leaves before the server answers
        });
        // The toast must still appear even though the host was destroyed.
        UiSteps.awaitToast("Deadline extended");
    }
}
