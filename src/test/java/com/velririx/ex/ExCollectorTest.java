/*
 * Tests ExCollector, which keeps uncaught exceptions and reported errors and uploads them to
 * postCrashData on flush or at the next start, through Sdk.init. newProcess runs before each test
 * and again mid-test: it resets the collector's static state and re-inits it, much as a fresh
 * process would. In the first test a crash and a PAY error go up in that order at the next start,
 * with crash_node 0 and 3. They are not sent at the start after that, and no exlog files remain.
 * In the second test a refused upload stops the chain, and the next flush starts again from the
 * refused log.
 */
package com.velririx.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.velririx.Backend;
import com.velririx.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ExCollectorTest {

    @Test
    public void anUncaughtExceptionAndAReportedErrorAreSentInOrderAtTheNextStartOnly() throws Exception {
        Backend backend = new Backend();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join returns only after the thread has ended, so the handler has already run by the next
        // check.
        crashing.join();
        // The handler records the crash, then ends the process as the platform would.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Recorded in the same process after the crash, and uploaded with it at the next start.
        ExCollector.reportError(new RuntimeException("pay broke"), ExNode.PAY);

        // The new process starts with empty memory, so what reaches the backend comes from what
        // the previous process left behind.
        newProcess();
        Sdk.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        Backend.await(() -> uploads(backend).size() == 2);

        JSONObject crash = uploads(backend).get(0);
        assertTrue(crash.getString("log").contains("IllegalStateException: boom"));
        // Node and app id are joined into one string so a single assertion checks both.
        assertEquals("0 10001", crash.getString("crash_node") + " " + crash.getString("app_id"));
        JSONObject error = uploads(backend).get(1);
        assertTrue(error.getString("log").contains("RuntimeException: pay broke"));
        assertEquals("3", error.getString("crash_node"));

        // The sleep lets any late upload land before the third start, so a count of two shows
        // nothing was sent again.
        Thread.sleep(300);
        newProcess();
        Sdk.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        Thread.sleep(300);
        assertEquals(2, uploads(backend).size());
        // Logs that were uploaded leave no file whose name starts with exlog.
        assertEquals(0, RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.startsWith("exlog")).length);
    }

    @Test
    public void aRefusedUploadEndsTheChainAndTheNextFlushStartsAgainThere() throws Exception {
        Backend backend = new Backend();
        ExCollector.reportError(new RuntimeException("first"), ExNode.LOGIN);
        ExCollector.reportError(new RuntimeException("second"), ExNode.LOGOUT);
        // An answer with status false counts as refused.
        backend.server.setAnswer("/v2/users/postCrashData", "{\"status\":false,\"code\":500,\"message\":\"busy\"}");
        ExCollector.flush();
        Backend.await(() -> uploads(backend).size() == 1);
        // Only the LOGIN log went up, and the sleep gives a second upload time to appear had the
        // chain gone on.
        Thread.sleep(300);

        backend.server.setAnswer("/v2/users/postCrashData", "{\"status\":true,\"code\":0,\"message\":\"ok\"}");
        ExCollector.flush();
        Backend.await(() -> uploads(backend).size() == 3);
        // The refused LOGIN log is sent again first, then LOGOUT, for three uploads with nodes 2,
        // 2 and 5.
        assertEquals(List.of("2", "2", "5"),
                uploads(backend).stream().map(u -> u.optString("crash_node")).collect(Collectors.toList()));
    }

    /** Drops what a process keeps in memory, and starts the collector as the next one's application does. */
    @Before
    public void newProcess() {
        // The handler, pending logs, upload index, context and flag are cleared before init, so
        // init starts as in a new process. The statics can be reached directly because this test
        // shares ExCollector's package.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ExCollector.pendingLogs.clear();
        ExCollector.uploadIndex = 0;
        ExCollector.context = null;
        ExCollector.initialized = false;
        ExCollector.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fields of each postCrashData request, in the order the server received them.
     */
    private static List<JSONObject> uploads(Backend backend) {
        return backend.server.requests().stream().filter(r -> r.path.equals("/v2/users/postCrashData"))
                .map(r -> r.fields).collect(Collectors.toList());
    }
}
