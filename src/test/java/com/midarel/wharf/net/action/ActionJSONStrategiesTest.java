/*
 * Checks two parts of the request layer without a server. The first part is how a request object
 * turns its fields into a form body. The second is how the ActionJSONStrategies readers take data
 * out of a reply envelope. The tests run under Robolectric, so the readers get an application
 * context and the toasts they show can be read back through ShadowToast.
 */
package com.midarel.wharf.net.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.midarel.wharf.net.action.member.RegisterByMobileReq;
import com.midarel.wharf.net.action.order.SearchOrderReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The request body and the reading of the server's {success, message, data} envelope. */
@RunWith(RobolectricTestRunner.class)
public class ActionJSONStrategiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bodyIsSortedEncodedPairsWithTrailingAmpersand() {
        // The constructor takes the mobile number, code and password in that order, but the
        // expected body lists password, userName and verifycode, sorted by key.
        RegisterByMobileReq req = new RegisterByMobileReq("13800138000", "1234", "a b+c&d=e");
        // Each value is percent-encoded: the space becomes %20, and +, & and = become %2B, %26 and
        // %3D. Every pair ends with an ampersand, the last one included.
        assertEquals("password=a%20b%2Bc%26d%3De&userName=13800138000&verifycode=1234&", req.toHttpBody());
        // blank filters are left out; the order search's sort goes under "sort"
        assertEquals("cusId=1&sort=create_time.asc&",
                new SearchOrderReq("1", null, null, "", null, "create_time.asc").toHttpBody());
    }

    @Test
    public void successGivesData() throws Exception {
        // Each typed reader checks success and then returns data as an object, an array or a
        // string.
        assertEquals(1, ActionJSONStrategies.getResultObject("{\"success\":true,\"data\":{\"a\":1}}", context).getInt("a"));
        assertEquals(2, ActionJSONStrategies.getResultArray("{\"success\":true,\"data\":[1,2]}", context).length());
        assertEquals("x", ActionJSONStrategies.getResultString("{\"success\":true,\"data\":\"x\"}", context));
        // The boolean reader returns true from a reply that has no data field at all.
        assertTrue(ActionJSONStrategies.getRequestResultBoolean("{\"success\":true}", context));
    }

    @Test
    public void failureGivesNullAndShowsTheServerMessage() throws Exception {
        // The failed reply carries a data object, so the nulls below come from the success flag
        // and not from missing data.
        String reply = "{\"success\":false,\"message\":\"wrong password\",\"data\":{}}";
        assertNull(ActionJSONStrategies.getResultObject(reply, context));
        assertFalse(ActionJSONStrategies.getRequestResultBoolean(reply, context));
        // The toast is checked once, after both readers have seen the failed reply.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDataGivesNull() throws Exception {
        // Success with no data gives null from all three typed readers instead of throwing. A null
        // result can therefore mean failure or an empty success.
        String reply = "{\"success\":true}";
        assertNull(ActionJSONStrategies.getResultObject(reply, context));
        assertNull(ActionJSONStrategies.getResultArray(reply, context));
        assertNull(ActionJSONStrategies.getResultString(reply, context));
    }
}
