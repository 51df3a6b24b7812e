/*
 * Covers registration on a new mobile number: requesting an SMS code, the local checks that stop a
 * request before anything is sent, refusal of a wrong code, and the agreement link that opens a
 * web page. Codes are read back from the inherited test server, keyed by number and the "register"
 * purpose. A successful registration is confirmed by logging in with the new number through
 * LoginManager. Each test uses a fresh activity from setUp and the typing helper from
 * LoginActivityTest.
 */
package com.midarel.wharf.ui.login;

import static com.midarel.wharf.ui.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.ui.widget.BuMaTouWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering with an SMS code, the form's checks and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestSupport.ServerTest {
    /**
     * Passes the screen's phone check and serves as both the account and the expected user name.
     */
    private static final String MOBILE = "13912345678";
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Types the number, taps for a code and returns it once the server has one; re_get must
     * already be visible straight after the tap, before any idling.
     */
    private String requestCode() throws Exception {
        type(register, R.id.account, MOBILE);
        register.findViewById(R.id.get_verification_code).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.re_get).getVisibility());
        TestSupport.idleUntil(() -> server.smsCode(MOBILE, "register") != null);
        return server.smsCode(MOBILE, "register");
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() throws Exception {
        String code = requestCode();
        type(register, R.id.captcha, code);
        type(register, R.id.password, "abc123");
        ((CheckBox) register.findViewById(R.id.agree_checkbox)).setChecked(true);
        // Code, password and agreement are all set before the tap; finishing marks success.
        register.findViewById(R.id.register_btn).performClick();
        TestSupport.idleUntil(register::isFinishing);
        assertEquals(register.getString(R.string.message_option_regist_success), ShadowToast.getTextOfLatestToast());

        // Logging in with the new number and password proves the account exists on the server
        // under that number.
        LoginManager.getInstance().goLogin(register, MOBILE, "abc123", user -> { });
        TestSupport.idleUntil(() -> LoginManager.getInstance().isLogin());
        assertEquals(MOBILE, LoginManager.getInstance().getUser().getUserName());
    }

    @Test
    public void checksRunBeforeAnythingIsSent() throws Exception {
        // Five digits fail the phone check, and the code button stays visible because nothing was
        // sent.
        type(register, R.id.account, "12345");
        register.findViewById(R.id.get_verification_code).performClick();
        assertEquals(register.getString(R.string.toast_error_phonenumber), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.get_verification_code).getVisibility());

        // The register button runs its checks in order: phone number first, then password length,
        // then the agreement box, which is never ticked in this test.
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.toast_error_phonenumber), ShadowToast.getTextOfLatestToast());

        type(register, R.id.account, MOBILE);
        type(register, R.id.password, "abc");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.toast_error_password), ShadowToast.getTextOfLatestToast());

        type(register, R.id.password, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.message_option_regist_agreement), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server, so no register code exists for this
        // number.
        assertNull(server.smsCode(MOBILE, "register"));
    }

    @Test
    public void wrongCodeIsRefusedAndTheCodeButtonReturns() throws Exception {
        String code = requestCode();
        // While a code is outstanding the request button is hidden, so its return below is the
        // sign the server answered.
        assertEquals(View.GONE, register.findViewById(R.id.get_verification_code).getVisibility());
        // Picks a code unlike the real one: 111111 if the real code is 000000, otherwise 000000.
        type(register, R.id.captcha, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.password, "abc123");
        ((CheckBox) register.findViewById(R.id.agree_checkbox)).setChecked(true);
        register.findViewById(R.id.register_btn).performClick();
        TestSupport.idleUntil(() -> register.findViewById(R.id.get_verification_code).getVisibility() == View.VISIBLE);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void agreementOpensTheWebPage() throws Exception {
        register.findViewById(R.id.agreement).performClick();
        // The tap starts the web activity; building one from that same intent shows which page it
        // loads, checked here only by the path ending.
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(BuMaTouWebActivity.class.getName(), intent.getComponent().getClassName());
        BuMaTouWebActivity web = Robolectric.buildActivity(BuMaTouWebActivity.class, intent).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()
                .endsWith("/company/copyright.html"));
    }
}
