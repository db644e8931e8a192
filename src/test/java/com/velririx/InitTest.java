/*
 * Checks Sdk.init in two ways. First, the init notifier hears success and the init request carries
 * the game name and the SDK version. Second, an init answer that marks the server closed makes a
 * later login show the close message as a toast instead of any dialog.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velririx.notifier.InitNotifier;
import com.velririx.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReachesTheNotifierAndSendsTheInitRequest() throws Exception {
        Backend backend = new Backend();
        final AtomicInteger successes = new AtomicInteger();
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onFailed(String apiErr, String errMg) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Sdk.getInstance().init(activity);

        // Success is counted before the test waits for the backend, so init notifies the game
        // without waiting for the server's answer.
        assertEquals(1, successes.get());
        Backend.await(() -> backend.received("/v1/api/init"));
        assertEquals("Velririx SDK", backend.server.requests().get(0).fields.getString("gameName"));
        assertEquals(AppConfig.getInstance().getSdkVersion(), backend.server.requests().get(0).fields.getString("sdk_v"));
    }

    @Test
    public void aClosedServerInTheInitAnswerStopsLoginWithItsMessage() throws Exception {
        Backend backend = new Backend();
        // The answer is set before init so that the first init request receives it.
        backend.server.setAnswer("/v1/api/init", "{\"status\":true,\"data\":{\"isCloseServer\":true,\"closeServerMsg\":\"服务器维护中\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.getInstance().init(activity);
        // Waiting on the config flag ensures the answer has been applied before login. The dialog
        // history is reset so the null check below sees only dialogs shown by login.
        Backend.await(() -> AppConfig.getInstance().getIsCloseServer());
        ShadowDialog.reset();

        User.getInstance().login(activity);
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
