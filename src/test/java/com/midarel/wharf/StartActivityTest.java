/*
 * Tests StartActivity's start-up login. launch saves a user name and password where the app reads
 * them, builds the splash, polls until it starts MainActivity, and checks that the splash
 * finishes. MainActivity opens with valid, empty and wrong credentials alike; only the login state
 * afterwards differs.
 */
package com.midarel.wharf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.midarel.wharf.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash logs in with saved credentials, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends TestSupport.ServerTest {
    private Intent launch(String userName, String password) throws Exception {
        // commit writes at once, so the values are stored before the splash reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(".tnc", Context.MODE_PRIVATE).edit()
                .putString("username", userName).putString("password", password).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash closes itself once it has started the main screen.
        assertTrue(start.isFinishing());
        return next[0];
    }

    @Test
    public void savedCredentialsLogInThenOpenMain() throws Exception {
        launch(TestSupport.USER, TestSupport.PASSWORD);
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(TestSupport.USER, LoginManager.getInstance().getUser().getUserName());
    }

    @Test
    public void noCredentialsOpenMainLoggedOut() throws Exception {
        launch("", "");
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordStillOpensMain() throws Exception {
        // A refused login must not stop the main screen from opening.
        launch(TestSupport.USER, "wrong");
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
