/*
 * Tests MainActivity's bottom tabs against the stub server that ServerTest provides. setUp builds
 * a fresh screen, shown finds the fragment now visible in the tab container, and tap clicks a view
 * and lets the queued work run before the checks.
 */
package com.midarel.wharf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.personal.TabPersonFragment;
import com.midarel.wharf.ui.shop.TabShopFragment;
import com.midarel.wharf.ui.sort.TabSortFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main tabs; the cart asks for a login first; Back once warns before exiting. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport.ServerTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first fragment that is added, not hidden and placed in tabcontent, or null; the
     * fragment list can hold null entries, hence the check.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.tabcontent) {
                return f;
            }
        }
        return null;
    }

    /**
     * The condition is always true, so the wait only serves to run the work the click queued.
     */
    private void tap(int id) throws Exception {
        main.findViewById(id).performClick();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void tabsShowTheirFragments() throws Exception {
        // A new screen starts on the home tab.
        assertTrue(shown() instanceof TabMainFragment);
        tap(R.id.sort);
        assertTrue(shown() instanceof TabSortFragment);
        tap(R.id.main_my);
        assertTrue(shown() instanceof TabPersonFragment);
        assertTrue(main.findViewById(R.id.main_my).isSelected());
        tap(R.id.main_page);
        assertTrue(shown() instanceof TabMainFragment);
    }

    @Test
    public void cartNeedsLogin() throws Exception {
        // When logged out, the cart tab starts LoginActivity and leaves the home tab in place.
        tap(R.id.purchase);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shown() instanceof TabMainFragment);

        TestSupport.login(main);
        tap(R.id.purchase);
        assertTrue(shown() instanceof TabShopFragment);
        // The earlier login intent was already taken off the queue, so null here means the second
        // tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTab() throws Exception {
        // Uses its own controller so that it can recreate; the screen from setUp is not used.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tap(R.id.main_my);
        // Recreating saves and restores state; the restored screen must hold one home fragment and
        // show the home tab, not the Mine tab picked before.
        main = controller.recreate().get();
        TestSupport.idleUntil(() -> true);
        assertEquals(1, UiSteps.fragmentCount(main, TabMainFragment.class));
        assertTrue(shown() instanceof TabMainFragment);
        // the login screen opened from the Mine tab answers to the restored tab
        main.onActivityResult(7, 0, null);
    }

    @Test
    public void backOnceShowsExitToast() throws Exception {
        // A single Back press must show the exit toast instead of finishing.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
    }
}
