/*
 * Drives the forgot-password screen against the server inherited from TestSupport.ServerTest. One
 * test requests an SMS code, submits it with a new password, and then shows the old password is
 * refused while the new one logs in. The other checks the local phone and password checks, and
 * that a wrong code leaves the screen open.
 */
package com.midarel.wharf.ui.login;

import static com.midarel.wharf.ui.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends TestSupport.ServerTest {
    private FindPasswordActivity find;

    @Before
    public void setUp() throws Exception {
        // A fresh activity for each test, so text typed in one test is not left in the fields of
        // the next.
        find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
    }

    /**
     * Fills only the code and password and taps OK; the account field must already be typed.
     */
    private void submit(String code, String password) {
        type(find, R.id.captcha, code);
        type(find, R.id.password, password);
        find.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void resetsThePasswordThenLogsInWithIt() throws Exception {
        type(find, R.id.account, TestSupport.USER);
        find.findViewById(R.id.get_verification_code).performClick();
        // The code arrives asynchronously, so the looper is idled until the server holds one for
        // this user under "forget"; before then the lookup is null.
        TestSupport.idleUntil(() -> server.smsCode(TestSupport.USER, "forget") != null);
        submit(server.smsCode(TestSupport.USER, "forget"), "newpass1");
        // Finishing is the sign of success, so the toast read after it is the success message.
        TestSupport.idleUntil(find::isFinishing);
        assertEquals(find.getString(R.string.message_option_forget_success), ShadowToast.getTextOfLatestToast());

        // The old password must now be refused and the new one accepted, proving the reset reached
        // the server.
        LoginManager.getInstance().goLogin(find, TestSupport.USER, TestSupport.PASSWORD, user -> { });
        TestSupport.idleUntil(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        LoginManager.getInstance().goLogin(find, TestSupport.USER, "newpass1", user -> { });
        TestSupport.idleUntil(() -> LoginManager.getInstance().isLogin());
    }

    @Test
    public void badInputAndWrongCodeAreRefused() throws Exception {
        // A ten-digit account fails the phone check before any request, so the toast is there
        // without idling.
        type(find, R.id.account, "2380013800");
        find.findViewById(R.id.get_verification_code).performClick();
        assertEquals(find.getString(R.string.toast_error_phonenumber), ShadowToast.getTextOfLatestToast());

        type(find, R.id.account, TestSupport.USER);
        // With a valid account, a two-character password is refused locally even though a code is
        // typed.
        submit("1234", "12");
        assertEquals(find.getString(R.string.toast_error_password), ShadowToast.getTextOfLatestToast());

        find.findViewById(R.id.get_verification_code).performClick();
        TestSupport.idleUntil(() -> server.smsCode(TestSupport.USER, "forget") != null);
        String code = server.smsCode(TestSupport.USER, "forget");
        // Chooses a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        submit(code.equals("000000") ? "111111" : "000000", "newpass1");
        // The code button showing again marks that the server's answer to the failed submit has
        // come back.
        TestSupport.idleUntil(() -> find.findViewById(R.id.get_verification_code).getVisibility() == View.VISIBLE);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());
    }
}
