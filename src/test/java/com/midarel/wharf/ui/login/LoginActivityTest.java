/*
 * Exercises the login screen: a successful login that closes it and pre-fills the account next
 * time, the local checks for empty fields, a wrong password refused by the server, and the clear
 * button, key_hidden toggle and links. The two static helpers read and write EditText fields by id
 * and are also used by the other login-screen tests in this package. Tests that reach the server
 * idle the looper until the outcome shows, because the request completes asynchronously.
 */
package com.midarel.wharf.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the checks the login screen makes first. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport.ServerTest {
    /**
     * Sets the text straight on the EditText with this id; a view of another type throws
     * ClassCastException, and a missing id gives null and then NullPointerException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logsInAndRemembersTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, TestSupport.USER);
        type(login, R.id.password, TestSupport.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // The screen finishing is the sign that login succeeded; only then is the user read from
        // LoginManager.
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(TestSupport.USER, LoginManager.getInstance().getUser().getUserName());

        // A second, fresh screen shows the account remembered from the login above, and its clear
        // button is visible because the field is not empty.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TestSupport.USER, text(again, R.id.account));
        assertEquals(View.VISIBLE, again.findViewById(R.id.name_delete).getVisibility());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: with both fields empty the username message shows, and with
        // only the account filled the password message follows; neither makes a request, so no
        // idling is needed.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.toast_null_username), ShadowToast.getTextOfLatestToast());

        type(login, R.id.account, TestSupport.USER);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.toast_null_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        // The refusal is server text, not a string resource, so the test waits for that exact text
        // before checking the screen stayed open and nobody is logged in.
        TestSupport.idleUntil(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void linksAndTheClearButton() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Any non-empty account shows the clear button; tapping it empties the field and sets the
        // button to GONE rather than INVISIBLE.
        type(login, R.id.account, "139");
        assertEquals(View.VISIBLE, login.findViewById(R.id.name_delete).getVisibility());
        login.findViewById(R.id.name_delete).performClick();
        assertEquals("", text(login, R.id.account));
        assertEquals(View.GONE, login.findViewById(R.id.name_delete).getVisibility());

        login.findViewById(R.id.key_hidden).performClick();
        assertTrue(login.findViewById(R.id.key_hidden).isSelected());

        // getNextStartedActivity takes the queued intent off the queue, so each link is checked
        // right after its own tap.
        login.findViewById(R.id.immediately_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.find_password).performClick();
        assertEquals(FindPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
