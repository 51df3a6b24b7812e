/*
 * Tests the Mine tab of MainActivity, logged in and logged out. Logged in, the tab shows the user
 * and company names, and its rows open orders, purchases, favourites and the profile. Logged out,
 * it shows the login prompt, and rows needing an account open LoginActivity while settings still
 * opens SettingActivity. openMineTab is shared with UserInfoFragmentTest.
 */
package com.midarel.wharf.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.MainActivity;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab shows the user or the login prompt; its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class TabPersonFragmentTest extends TestSupport.ServerTest {
    private MainActivity main;

    /** Opens the main screen on the Mine tab and gives that tab's view. */
    static View openMineTab(MainActivity main) throws Exception {
        main.findViewById(R.id.main_my).performClick();
        TestSupport.idleUntil(() -> true);
        // Several fragments can be attached at once, so the Mine tab is found by type and
        // visibility; an AssertionError is thrown if none is shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabPersonFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("the Mine tab is not shown");
    }

    /**
     * Taps the row and returns the class of the activity it started; with no started activity this
     * fails on a null intent.
     */
    private String tap(View tab, int id) {
        tab.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInShowsNamesAndOpensRows() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login happens after setup, so the tab shows it only because it reads the login state
        // when opened.
        TestSupport.login(main);
        View tab = openMineTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.no_login_layout).getVisibility());
        assertEquals("Li Wei", ((TextView) tab.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Hangzhou Lotus Garments Co., Ltd.",
                ((TextView) tab.findViewById(R.id.company_name)).getText().toString());
        assertEquals(main.getString(R.string.my_favorite),
                ((TextView) tab.findViewById(R.id.my_favorite).findViewById(R.id.item_name)).getText().toString());

        assertEquals(MyOrderActivity.class.getName(), tap(tab, R.id.my_order));
        assertEquals(MyPurchaseListActivity.class.getName(), tap(tab, R.id.my_purchase));
        assertEquals(MyFavActivity.class.getName(), tap(tab, R.id.my_favorite));
        assertEquals(UserInfoActivity.class.getName(), tap(tab, R.id.login_layout));
    }

    @Test
    public void loggedOutShowsThePromptAndAsksForLogin() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openMineTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.login_layout).getVisibility());

        // Logged out, rows needing an account open login instead of their own screens.
        assertEquals(LoginActivity.class.getName(), tap(tab, R.id.my_order));
        assertEquals(LoginActivity.class.getName(), tap(tab, R.id.my_address));
        assertEquals(LoginActivity.class.getName(), tap(tab, R.id.click_to_login));
        // Settings opens without an account.
        assertEquals(SettingActivity.class.getName(), tap(tab, R.id.settings));
    }
}
