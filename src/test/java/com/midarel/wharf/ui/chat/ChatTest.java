/*
 * Checks the chat entry points with a user logged in. The staff screen fills two lists, and
 * tapping a row toasts that staff member's number. The message centre hosts the IM library's
 * recent-contacts fragment. A screen's custom title keeps its unread dot hidden when nothing is
 * unread.
 */
package com.midarel.wharf.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;
import com.netease.nim.uikit.recent.RecentContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The service staff lists start a chat; the message centre; the unread dot. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends TestSupport.ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so no measure
     * or layout pass is needed.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void staffListsStartAChat() {
        ServiceListActivity service = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        ListView list = (ListView) service.findViewById(R.id.list);
        ListView turkey = (ListView) service.findViewById(R.id.teq_list);
        // Both lists hold two entries each.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, turkey.getAdapter().getCount());
        // The first row of the second list shows its name and its region label.
        assertEquals("Alice", row(turkey, 0, R.id.name));
        assertEquals("土耳其", row(turkey, 0, R.id.region));

        // The position argument picks the entry. The two taps reach rows with different numbers,
        // so each toast shows which row was tapped.
        turkey.performItemClick(null, 1, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("13800000004"));
        list.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("13800000001"));
    }

    @Test
    public void messageCentreAndUnreadDot() throws Exception {
        ChartListActivity chat = Robolectric.buildActivity(ChartListActivity.class).setup().get();
        // The titles container holds the IM library's recent-contacts list.
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.titles) instanceof RecentContactsFragment);

        // the IM stand-in has no unread messages: the dot on a screen's title stays hidden
        MyPurchaseListActivity purchases = Robolectric.buildActivity(MyPurchaseListActivity.class).setup().get();
        // The dot sits in the action bar's custom view, not in the content view.
        View dot = purchases.getActionBar().getCustomView().findViewById(R.id.search_new_dot);
        assertEquals(View.GONE, dot.getVisibility());
    }
}
