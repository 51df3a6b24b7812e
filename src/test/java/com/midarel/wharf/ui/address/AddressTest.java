/*
 * Drives the address screens end to end against the stub server, with the seeded user logged in;
 * the list starts with one address. Each form is built from the intent the list fired. Its result
 * is then handed back to the list by hand, because separately built Robolectric activities do not
 * pass results to each other. One test adds, edits and deletes an address. The other checks that
 * the form's validations fire one at a time in a fixed order, and that a refused save keeps the
 * form open.
 */
package com.midarel.wharf.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.ui.UiSteps;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The address list; add with the region picker, edit, delete from the long-press dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends TestSupport.ServerTest {
    /**
     * The list screen under test, built anew before each test.
     */
    private AddressActivity list;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        rows = list.findViewById(R.id.address_list_view);
        // A fresh server gives the seeded user one address. Waiting for it ensures the list's
        // first load has finished before a test adds rows.
        TestSupport.idleUntil(() -> rows.getCount() == 1);
    }

    /** Types the three fields and takes the first region the picker offers. */
    public static void fill(AddressAddActivity form, String name, String mobile, String address) throws Exception {
        ((EditText) form.findViewById(R.id.address_add_concater)).setText(name);
        ((EditText) form.findViewById(R.id.address_add_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.address_add_address)).setText(address);
        UiSteps.tap(form.findViewById(R.id.address_add_change));
        // Confirming the picker without scrolling takes the province, city and district it opens
        // on.
        UiSteps.tap(UiSteps.dialog().findViewById(com.midarel.lib.R.id.btn_confirm));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the form the way the list does and saves it; the list gets the form's result. */
    private void saveThrough(ShadowActivity.IntentForResult request, AddressAddActivity form) throws Exception {
        // The form finishes only after the server accepts the save, so isFinishing signals that
        // the save went through.
        UiSteps.tap(form.findViewById(R.id.address_add_button));
        TestSupport.idleUntil(form::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Passes the form's result code and intent to the list as the system would. The waits
        // after each save show that the list answers by reloading.
        shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private ConcaterInfo row(int i) {
        return (ConcaterInfo) rows.getAdapter().getItem(i);
    }

    @Test
    public void addEditAndDelete() throws Exception {
        UiSteps.tap(list.findViewById(R.id.address_list_button));
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, add.intent).setup().get();
        fill(form, "Wang Fang", "13912345678", "5 Lake Road");
        String region = text(form, R.id.address_add_regions);
        saveThrough(add, form);
        TestSupport.idleUntil(() -> rows.getCount() == 2);
        // The row order is not fixed, so the new row's position is found by its name.
        int wang = "Wang Fang".equals(row(0).getName()) ? 0 : 1;
        // The form's region text ends with " - " and the district name. The saved row keeps only a
        // district id, which is mapped back to a name through the picker's id table.
        assertTrue(region.endsWith(" - " + AddressSheetDialog.mDistrictIdDataMap.get(row(wang).getDistrict())));

        // a tap opens the saved address for editing
        rows.performItemClick(null, wang, wang);
        // The edit form is built while the server is held back, so its load of the saved address
        // cannot arrive until the block ends.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddressAddActivity[] opened = new AddressAddActivity[1];
        TestSupport.whileServerWaits(server, () -> {
            opened[0] = Robolectric.buildActivity(AddressAddActivity.class, edit.intent).setup().get();
            // taps before the saved address has arrived do nothing
            UiSteps.tap(opened[0].findViewById(R.id.address_add_default));
            // Checked below by assertFalse(isFinishing): an early save must not close the form.
            UiSteps.tap(opened[0].findViewById(R.id.address_add_button));
        });
        AddressAddActivity editForm = opened[0];
        // The contact name appearing in the form is the first sign that the held-back load has
        // arrived.
        TestSupport.idleUntil(() -> "Wang Fang".equals(text(editForm, R.id.address_add_concater)));
        // The region text rebuilt from the stored district id must match the text picked when the
        // address was added.
        assertEquals(region, text(editForm, R.id.address_add_regions));
        assertFalse(editForm.isFinishing());
        ((EditText) editForm.findViewById(R.id.address_add_address)).setText("7 Lake Road & Co=op");
        saveThrough(edit, editForm);
        // The row's address ends with a closing bracket and then the new street. The & and = in
        // the street show that body encoding carries them intact.
        TestSupport.idleUntil(() -> row(wang).getAddress().endsWith("]7 Lake Road & Co=op"));
        // Editing changes the row in place; the count stays at two.
        assertEquals(2, rows.getCount());

        // long press, delete
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, wang, wang);
        // The delete item in the long-press dialog sends the request; the toast and the return to
        // one row show the server removed the address.
        UiSteps.tap(UiSteps.dialog().findViewById(com.midarel.lib.R.id.txt_delete));
        UiSteps.awaitToast("Deleted");
        TestSupport.idleUntil(() -> rows.getCount() == 1);
        // Only the seeded address is left.
        assertEquals("Li Wei", row(0).getName());
    }

    @Test
    public void theFiveFieldChecksRunInOrder() throws Exception {
        // A bare intent with no extras opens the form for adding.
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class,
                new Intent(list, AddressAddActivity.class)).setup().get();
        // Each row fills the three fields, then expects the toast of the first check that still
        // fails. The fifth row passes the text checks but fails on the region, because the picker
        // was never opened.
        String[][] steps = {
                {"", "", "", "Please enter the contact person"},
                {"Wang Fang", "", "", "Please enter the mobile number"},
                {"Wang Fang", "1234", "", "The mobile number is not valid"},
                {"Wang Fang", "13912345678", "", "Please enter the street address"},
                {"Wang Fang", "13912345678", "5 Lake Road", "Please choose the region"},
        };
        // All three fields are set on every step, so no row relies on text left from an earlier
        // one.
        for (String[] step : steps) {
            ((EditText) form.findViewById(R.id.address_add_concater)).setText(step[0]);
            ((EditText) form.findViewById(R.id.address_add_mobile)).setText(step[1]);
            ((EditText) form.findViewById(R.id.address_add_address)).setText(step[2]);
            UiSteps.tap(form.findViewById(R.id.address_add_button));
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // No failed check closes the form.
        assertFalse(form.isFinishing());

        fill(form, "Wang Fang", "13912345678", "5 Lake Road");
        // From here on the form's save goes to a server that answers success false with a message,
        // instead of to the stub server.
        HttpServer refusing = TestSupport.refusingServer();
        try {
            UiSteps.tap(form.findViewById(R.id.address_add_button));
            // The server's message is shown as a toast, and the form stays open for another try.
            UiSteps.awaitToast("Service unavailable");
            assertFalse(form.isFinishing());
        } finally {
            refusing.stop(0);
        }
    }
}
