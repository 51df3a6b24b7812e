/*
 * Tests the About page reached from the settings screen, against a test server whose offered
 * package version can be changed. The tests cover the version label, the update check and its
 * dialog, and the download in UpdateLoadingActivity with hand-off to the package installer. They
 * also cover a failed download, the introduction web page and the share dialog. setUp opens
 * SettingActivity, taps the introduce row and waits for the AboutFragment page, found by its
 * class-name tag, through SettingFragmentTest.page.
 */
package com.midarel.wharf.ui.personal;

import static com.midarel.wharf.ui.personal.SettingFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.member.AppUpdateReq;
import com.midarel.wharf.ui.widget.BuMaTouWebActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** About shows the version, checks for an update and downloads it; introduction; share. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest extends TestSupport.ServerTest {
    private SettingActivity settings;
    private View about;

    @Before
    public void setUp() throws Exception {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page(settings, "settingFragment").findViewById(R.id.bumatou_introduce).performClick();
        about = page(settings, AboutFragment.class.getName());
    }

    /** Taps "check for updates" and gives the dialog that the server's answer brings up. */
    private Dialog checkForUpdate() throws Exception {
        // The dialog shown before the tap is kept, so the wait ignores it and only accepts a newer
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.about_updata).performClick();
        TestSupport.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring the txt_title view skips any dialog that is not the title-bearing answer
            // dialog.
            return d != before && d != null && d.findViewById(com.midarel.lib.R.id.txt_title) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.midarel.lib.R.id.txt_title)).getText().toString();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        // Raising the server's version above the app's 1.0 makes the check offer an update.
        server.setPackageVersion("1.1");
        Dialog offer = checkForUpdate();
        // The "4 KB" in the title matches the 4096-byte file checked once the download ends.
        assertEquals("New version 1.1 (4 KB)", title(offer));
        offer.findViewById(com.midarel.lib.R.id.btn_pos).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateLoadingActivity.class.getName(), intent.getComponent().getClassName());
        // The download URL passed to the loading screen is built from the test server's base URL.
        assertEquals(server.getUrl() + "/download/wharf.apk", intent.getStringExtra("appUrl"));

        UpdateLoadingActivity loading = Robolectric.buildActivity(UpdateLoadingActivity.class, intent).setup().get();
        // The loading screen finishes itself when the download ends, so isFinishing is the signal
        // to stop waiting.
        TestSupport.idleUntil(loading::isFinishing);
        assertEquals("100%", ((TextView) loading.findViewById(R.id.update_percent)).getText().toString());
        Intent install = shadowOf(loading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent carries the APK MIME type so the package installer handles it.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the install intent's data path must hold the whole download: 4096 bytes, the
        // 4 KB in the offer.
        assertEquals(4096, new File(install.getData().getPath()).length());
    }

    @Test
    public void sameVersionSaysItIsTheLatest() throws Exception {
        // With the server on the app's own version, the dialog title is the version_waiting text
        // instead of an offer.
        assertEquals(settings.getString(R.string.version_waiting), title(checkForUpdate()));
    }

    @Test
    public void theUpdateRequestAsksForTheNewestVersion() throws Exception {
        server.setPackageVersion("1.1");
        String[] version = new String[1];
        // Sends the update request directly, without the screen. The overridden response reads
        // packageVersion only when the base class reports success, and otherwise stores "".
        ActionBuilder.getInstance().request(new AppUpdateReq(), new ActJobRcv(settings) {
            @Override
            public boolean response(String json) throws JSONException {
                version[0] = super.response(json) ? resultJob.optString("packageVersion") : "";
                return true;
            }
        }, false);
        // version[0] is null until the response arrives; on failure it becomes "", so the wait
        // still ends and the assertion reports the value.
        TestSupport.idleUntil(() -> version[0] != null);
        assertEquals("1.1", version[0]);
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        // The download points at loopback port 1, where the request is expected to fail.
        Intent intent = new Intent(settings, UpdateLoadingActivity.class).putExtra("appUrl", "http://127.0.0.1:1/wharf.apk");
        UpdateLoadingActivity loading = Robolectric.buildActivity(UpdateLoadingActivity.class, intent).setup().get();
        TestSupport.idleUntil(loading::isFinishing);
        assertEquals(settings.getString(R.string.mine_download_failed), ShadowToast.getTextOfLatestToast());
        // After the failure no installer intent is started.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void introductionAndShare() throws Exception {
        about.findViewById(R.id.bumatou_introduce).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BuMaTouWebActivity.class.getName(), intent.getComponent().getClassName());
        // The introduction opens the web activity on the about page's path.
        assertTrue(intent.getStringExtra("url").contains("/app/about/index.htm"));

        about.findViewById(R.id.about_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        android.widget.GridView targets = (android.widget.GridView) share.findViewById(R.id.layout_share_icons);
        // The share dialog must offer at least one target in its grid.
        assertTrue(targets.getAdapter().getCount() > 0);
    }
}
