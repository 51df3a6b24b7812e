/*
 * Checks that showAlertDialogPositive builds a new dialog for a second activity once the activity
 * that showed the first dialog has been destroyed, rather than handing back the old instance.
 */
package com.midarel.lib.utils.ui;

import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shared one-button dialog belongs to the screen that asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DialogLoaderHelperTest {
    @Test
    public void aScreenOpenedAfterTheFirstClosedGetsADialogOfItsOwn() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DialogLoaderHelper.showAlertDialogPositive(first.get(), "Notice", "first", null);
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        firstDialog.dismiss();
        // The full lifecycle down to destroy, so the first dialog's activity is gone before the
        // second call.
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLoaderHelper.showAlertDialogPositive(second, "Notice", "second", null);
        // Compares identity, not content.
        assertNotSame(firstDialog, ShadowDialog.getLatestDialog());
    }
}
