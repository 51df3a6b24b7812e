/*
 * Opens the categories tab of MainActivity and waits for three first-level categories. It checks
 * the second-level groups shown for the first and for the second of them. It then taps Fleece and
 * checks that the started SearchResultActivity carries that category's code and can be built and
 * searched.
 */
package com.midarel.wharf.ui.sort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.MainActivity;
import com.midarel.wharf.SearchResultActivity;
import com.midarel.wharf.SearchTest;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.ui.UiSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The categories tab shows the kept part of the tree and opens a category's products. */
@RunWith(RobolectricTestRunner.class)
public class TabSortFragmentTest extends TestSupport.ServerTest {
    private static String title(ViewGroup second, int i) {
        return ((TextView) second.getChildAt(i).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void browseTreeAndOpenCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiSteps.tap(main.findViewById(R.id.sort));
        ListView first = (ListView) main.findViewById(R.id.sort_first_list);
        ViewGroup second = (ViewGroup) main.findViewById(R.id.sort_second_linear);
        // The tree arrives from the server after the tab opens, so the test waits for the first
        // list before reading the second panel.
        TestSupport.idleUntil(() -> first.getAdapter().getCount() == 3);
        assertEquals(3, second.getChildCount());
        assertEquals("Cotton", title(second, 0));
        // 13719 "Cotton, other" is filtered out under Cotton
        assertEquals(3, ((ViewGroup) second.getChildAt(0).findViewById(R.id.category)).getChildCount());

        // Clicks position 1, the second first-level category; the panel is rebuilt and now shows
        // that category's two groups.
        first.performItemClick(null, 1, 1);
        assertEquals(2, second.getChildCount());
        assertEquals("Jersey", title(second, 0));

        UiSteps.tapText(second, "Fleece");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("002001004", intent.getStringExtra("cateCode"));
        Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        SearchTest.awaitResults("106");
    }
}
