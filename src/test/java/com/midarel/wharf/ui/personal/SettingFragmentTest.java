/*
 * Tests the settings screen: logout, the handling of an activity result before and after
 * recreation, clearing the image cache, and the image settings page. Logout must blank the saved
 * password and user id in the ".tnc" preferences but keep the username. The image settings are
 * checked by planting other values in SettingManager and reopening the screen, which must read
 * back the stored choices. page is shared with AboutFragmentTest.
 */
package com.midarel.wharf.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.SettingManager;
import com.midarel.wharf.ui.UiSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Log out, image settings, clear the image cache: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends TestSupport.ServerTest {
    /** The view of the fragment with this tag in the settings screen, once it is shown. */
    static View page(SettingActivity settings, String tag) throws Exception {
        // Fragments are attached asynchronously, so the wait covers both the fragment being added
        // under the tag and its view being created.
        TestSupport.idleUntil(() -> {
            Fragment f = settings.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return settings.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void logoutClearsTheSavedLogin() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View page = page(settings, "settingFragment");
        assertEquals(View.VISIBLE, page.findViewById(R.id.logout).getVisibility());
        page.findViewById(R.id.logout).performClick();

        // Mode 0 is MODE_PRIVATE, the same file the login is saved in.
        SharedPreferences pref = settings.getSharedPreferences(".tnc", 0);
        // The null default separates a blanked value ("") from a removed key; password and user id
        // are blanked, while the username is kept for the next login.
        assertEquals("", pref.getString("password", null));
        assertEquals("", pref.getString("userId", null));
        assertEquals(TestSupport.USER, pref.getString("username", null));
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(settings.isFinishing());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new settings screen, with no login, hides the logout row.
        assertEquals(View.GONE, page(again, "settingFragment").findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void resultsBeforeAboutAndARecreatedScreenKeepOneSettingsPage() throws Exception {
        // The controller is kept so the same activity can be recreated after the result.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        page(controller.get(), "settingFragment");
        // Request code 1 and result code 0, which is RESULT_CANCELED, with no data.
        controller.get().onActivityResult(1, 0, null); // the about page was never opened
        SettingActivity settings = controller.recreate().get();
        page(settings, "settingFragment");
        // After recreation exactly one SettingFragment exists, so the result and the restore did
        // not stack a second page.
        assertEquals(1, UiSteps.fragmentCount(settings, SettingFragment.class));
        // A result delivered to the recreated screen must also be handled without error.
        settings.onActivityResult(1, 0, null);
    }

    @Test
    public void clearsTheImageCache() throws Exception {
        // A 2048-byte file in the app's cache directory; 2048 / 1024 shows as "2.00KB".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image-1");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View page = page(settings, "settingFragment");
        TextView size = (TextView) page.findViewById(R.id.cache_size);
        assertEquals("2.00KB", size.getText().toString());

        page.findViewById(R.id.clean_cache).performClick();
        assertTrue(UiSteps.dialog().isShowing());
        // The OK button is found by its text inside the dialog's view tree.
        UiSteps.tapText(UiSteps.dialog().getWindow().getDecorView(), settings.getString(R.string.OK));
        assertFalse(cached.exists());
        // After clearing, the file is gone and the size reads "0.0B".
        assertEquals("0.0B", size.getText().toString());
    }

    @Test
    public void imageSettingsAreKept() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page(settings, "settingFragment").findViewById(R.id.image_quality_setting).performClick();
        View image = page(settings, "ImageConfigFragment");
        assertEquals(View.VISIBLE, image.findViewById(R.id.tick_auto_choose).getVisibility());
        // Auto-compress is toggled once; only-Wi-Fi is toggled twice, which ends where it started.
        image.findViewById(R.id.switch_auto_compress).performClick();
        image.findViewById(R.id.switch_only_wifi).performClick();
        image.findViewById(R.id.switch_only_wifi).performClick();
        // Choosing HD moves the tick from auto to HD.
        image.findViewById(R.id.layout_hd_choose).performClick();
        assertEquals(View.VISIBLE, image.findViewById(R.id.tick_hd_choose).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.tick_auto_choose).getVisibility());

        // the app's settings come back from storage when the screen opens again
        SettingManager manager = SettingManager.getInstance();
        // In-memory values opposite to the stored ones; reopening the screen must replace them
        // with the stored true, false and 2.
        manager.imageUploadMode = false;
        manager.onlyWifi = true;
        manager.imageDownloadMode = 1;
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page(again, "settingFragment").findViewById(R.id.image_quality_setting).performClick();
        View reopened = page(again, "ImageConfigFragment");
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.tick_hd_choose).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.tick_auto_choose).getVisibility());
        assertTrue(manager.imageUploadMode);
        assertFalse(manager.onlyWifi);
        assertEquals(2, manager.imageDownloadMode);
    }
}
