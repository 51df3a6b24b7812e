/*
 * Tests the profile screen, UserInfoActivity. setUp logs in, opens it and waits until the contact
 * "Li Wei" has loaded from the server. The right_text button toggles between view and edit mode,
 * and tapping it in edit mode validates the fields and saves. The tests cover a server that
 * refuses, a full edit with the region picker, and the field checks. A saved profile must show on
 * a fresh screen, in LoginManager's user and on the Mine tab.
 */
package com.midarel.wharf.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.MainActivity;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile loads from the server, is edited with its checks and region picker, and saved. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest extends TestSupport.ServerTest {
    private UserInfoActivity info;

    @Before
    public void setUp() throws Exception {
        TestSupport.login(org.robolectric.RuntimeEnvironment.getApplication());
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestSupport.idleUntil(() -> "Li Wei".equals(text(R.id.userContact)));
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) info.findViewById(id)).setText(text);
    }

    /**
     * Taps edit or done, then lets the resulting work run.
     */
    private void tapRightText() throws Exception {
        info.findViewById(R.id.right_text).performClick();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void aRefusedLoadOrSaveLeavesTheScreenAsItIs() throws Exception {
        tapRightText(); // edit
        type(R.id.userContact, "Wang Fang");
        // A refusing server is started here and always stopped in finally, with no delay, so it
        // never outlives this test.
        HttpServer refusing = TestSupport.refusingServer();
        try {
            tapRightText(); // done: the server refuses the save
            com.midarel.wharf.ui.UiSteps.awaitToast("Service unavailable");
            // After the refused save the contact field is still enabled, so the screen stays in
            // edit mode, and LoginManager keeps the old name.
            assertTrue(info.findViewById(R.id.userContact).isEnabled());
            assertEquals("Li Wei", LoginManager.getInstance().getUser().getRealName());

            // The toast count is taken before the new screen loads, so the wait only ends on the
            // toast from the refused load; the contact then stays empty.
            int toasts = ShadowToast.shownToastCount();
            UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts); // the load is refused too
            assertEquals("", ((TextView) again.findViewById(R.id.userContact)).getText().toString());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void editsAndSavesTheProfile() throws Exception {
        // Outside edit mode the company name is cut to its first 12 characters plus "...",
        // "Hangzhou Lot..."; in edit mode it shows in full.
        assertEquals("Hangzhou Lot...", text(R.id.userCompany));
        assertFalse(info.findViewById(R.id.userContact).isEnabled());
        assertEquals(info.getString(com.midarel.lib.R.string.edit), text(R.id.right_text));

        tapRightText();
        assertTrue(info.findViewById(R.id.userContact).isEnabled());
        assertEquals("Hangzhou Lotus Garments Co., Ltd.", text(R.id.userCompany));
        // Confirming the picker's first selection fills the regions text with the three levels
        // joined by " - ".
        info.findViewById(R.id.address_add_change).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(com.midarel.lib.R.id.btn_confirm).performClick();
        assertEquals("北京市 - 北京市 - 东城区", text(R.id.address_add_regions));

        type(R.id.userContact, "Wang Fang");
        type(R.id.userCompany, "Shaoxing Silk Co.");
        // A number with a hyphen such as "0575-8888" passes the phone check, while "12" below does
        // not.
        type(R.id.userTel, "0575-8888");
        tapRightText();
        // Edit mode ends only once the save succeeds, which is what the wait detects.
        TestSupport.idleUntil(() -> !info.findViewById(R.id.userContact).isEnabled());
        assertEquals(info.getString(R.string.message_option_cus_update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Wang Fang", LoginManager.getInstance().getUser().getRealName());

        // saved on the server: a fresh screen loads it, and the Mine tab shows the new names
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A new screen reloads the profile from the server, so the name and region shown here were
        // stored there.
        TestSupport.idleUntil(() -> "Wang Fang".equals(((TextView) again.findViewById(R.id.userContact)).getText().toString()));
        assertEquals("北京市 - 北京市 - 东城区", ((TextView) again.findViewById(R.id.address_add_regions)).getText().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.View tab = TabPersonFragmentTest.openMineTab(main);
        assertEquals("Wang Fang", ((TextView) tab.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Shaoxing Silk Co.", ((TextView) tab.findViewById(R.id.company_name)).getText().toString());
    }

    @Test
    public void fieldChecksStopTheSave() throws Exception {
        // Outside edit mode the region button must not open a picker, so the latest dialog stays
        // the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.address_add_change).performClick();
        assertSame("no region picker outside edit mode", before, ShadowDialog.getLatestDialog());
        tapRightText();

        // A single space counts as an empty contact.
        type(R.id.userContact, " ");
        tapRightText();
        assertEquals(info.getString(R.string.message_option_cus_contact), ShadowToast.getTextOfLatestToast());
        type(R.id.userContact, "Li Wei");
        // Each fix lets the check move on: contact, company, phone, then fax, one toast at a time.
        type(R.id.userCompany, "");
        tapRightText();
        assertEquals(info.getString(R.string.message_option_cus_company_name), ShadowToast.getTextOfLatestToast());
        type(R.id.userCompany, "Lotus");
        type(R.id.userTel, "12");
        tapRightText();
        assertEquals(info.getString(R.string.message_option_cus_tel), ShadowToast.getTextOfLatestToast());
        type(R.id.userTel, "");
        // An empty phone passes, but "fax-1" fails the fax check.
        type(R.id.userFax, "fax-1");
        tapRightText();
        assertEquals(info.getString(R.string.message_option_cus_fax), ShadowToast.getTextOfLatestToast());
        assertTrue("still editing", info.findViewById(R.id.userContact).isEnabled());
    }
}
