/*
 * Logs in through the SDK's i91pay.Login call against the test server that AppHost sets up before
 * each test, then checks what the callback reports. login() clears the result, passes a callback
 * that stores the code, message and account info in fields, and pumps the main looper until that
 * callback has run. The tests call login() first and then assert on those fields.
 */
package com.elvedor.android.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvedor.android.protocol.ProtocolData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;

/** The SDK's own login call, through its init handshake and the password login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LoginTest {
    private Activity host;
    private Integer code;
    private String message;
    private Object info;

    @Before
    public void setUp() throws Exception {
        AppHost.pointAppAtStandIn();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void login(String account, String password) throws Exception {
        // Reset so the wait loop below waits for this call's callback, not an earlier one's.
        code = null;
        i91pay.Login(host, account, password, (resultCode, errorMsg, loginInfo) -> {
            code = resultCode;
            message = errorMsg;
            info = loginInfo;
        });
        // At most 500 rounds of 20 ms looper time plus 10 ms real sleep, about 10 s of looper
        // time. If no callback arrives, code stays null and the assertions fail.
        for (int i = 0; i < 500 && code == null; i++) {
            // Idling runs work posted to the main thread, and the sleep gives background threads
            // time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void loginWithAccountAndPassword() throws Exception {
        login("reader1", "secret1");
        // code is a boxed Integer, so the expected value is boxed too for assertEquals to compare
        // objects.
        assertEquals(Integer.valueOf(i91pay.ResultCode.Success), code);
        assertTrue(info instanceof ProtocolData.UserAccountEntity);
        assertEquals(1001L, ((ProtocolData.UserAccountEntity) info).accountId);
        assertEquals(12.5, ((ProtocolData.UserAccountEntity) info).balance, 0.001);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("reader1", "wrong");
        assertEquals(Integer.valueOf(i91pay.ResultCode.Failed), code);
        assertEquals("Wrong account or password", message);
    }
}
