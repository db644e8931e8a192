/*
 * Tests TagentManager's event path against a local HttpServer. track counts events in an
 * EventCache keyed by label and data. A flush writes those counts as encrypted lines to a storage
 * file named after the base URL host, and an upload posts every stored line together with the game
 * id. Counts are kept when the write fails, and stored lines are kept when the send fails or is
 * refused. Offline runs, a missing app key and the cache limit are covered too. drain waits on the
 * manager's worker handler so that each assertion sees finished work.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    /**
     * Sixteen ASCII characters make a 16-byte AES key, which is given to TagentBackend and used by
     * decrypt.
     */
    private static final String KEY = "0123456789abcdef";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's handler threads add to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<String>();
    /** HTTP status of each next answer; 200 once empty. */
    private final Queue<Integer> answers = new ConcurrentLinkedQueue<Integer>();
    private HttpServer server;

    @Before
    public void setUp() {
        // The host's part: a device has an Android id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        // DebugConfig.enabled is static and outlives the test, so it is reset here; stopping the
        // server frees its port.
        DebugConfig.enabled = false;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theFirstAndEveryLimitthEventFlushAndUploadTheCountsAndTheResultIsTold() throws Exception {
        DebugConfig.enabled = true;
        online();
        TagentManager manager = start(serve(0), 3);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("lv", "1");

        manager.track("login", data);
        drain(manager);
        assertEquals(1, bodies.size());
        JSONObject first = new JSONObject(bodies.get(0));
        assertEquals("g1", first.getString("game_id"));
        // Each line is Base64 of AES text: the label, the data pairs, the count ev_vl, then stm=,
        // whose value varies, so only the prefix is checked.
        assertTrue(decrypt(first.getJSONArray("events").getString(0)).startsWith("ev_lb=login`lv=1`ev_vl=1`stm="));

        // Three more events reach the cache limit of 3 and trigger the next flush and upload.
        for (int i = 0; i < 3; i++) {
            manager.track("login", data);
        }
        drain(manager);
        assertEquals(2, bodies.size());
        JSONArray events = new JSONObject(bodies.get(1)).getJSONArray("events");
        // The three identical events go out as one line with ev_vl=3, not as three lines.
        assertEquals(1, events.length());
        assertTrue(decrypt(events.getString(0)).startsWith("ev_lb=login`lv=1`ev_vl=3`stm="));
        assertTrue(manager.eventCache.counts.isEmpty());
        // An accepted upload deletes the storage file and empties the counts.
        assertFalse(storageFile().exists());
        // onUploadResult's debug stats: events, saves, reads and cache size at the second upload.
        assertEquals("4,1,1,4", read(new File(app.getFilesDir(), "tagent_monitor/upl_suc.log")));
    }

    @Test
    public void aCacheLimitOfOneUploadsEveryEvent() throws Exception {
        online();
        TagentManager manager = start(serve(0), 1);

        // With a limit of 1, each single event flushes and uploads on its own, which gives two
        // bodies.
        track(manager, 1);
        track(manager, 1);

        assertEquals(2, bodies.size());
        assertTrue(manager.eventCache.counts.isEmpty());
    }

    @Test
    public void offlineOnlyADelayedFlushIsScheduled() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TagentManager manager = start(serve(0), 3);

        manager.track("login", new HashMap<String, String>());
        drain(manager);
        // While offline, track only posts flushRunnable with a delay, and nothing is written yet.
        assertTrue(manager.workerHandler.hasCallbacks(manager.flushRunnable));
        assertFalse(storageFile().exists());

        // Advancing the worker looper by uploadDelay fires that flush: it writes one line and
        // empties the counts, but sends nothing while offline.
        shadowOf(manager.workerHandler.getLooper()).idleFor(Duration.ofMillis(manager.uploadDelay));
        assertEquals(1, Files.readAllLines(storageFile().toPath()).size());
        assertTrue(manager.eventCache.counts.isEmpty());
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void eventsTrackedBeforeInitAreDropped() throws Exception {
        // Nothing is tracked after init, so a cache size of 0 shows that the earlier event was
        // dropped.
        TagentManager manager = new TagentManager(app, new TagentBackend(KEY, 5000));
        manager.track("login", new HashMap<String, String>());
        manager.init(app, config("http://127.0.0.1:1/up", 3));
        drain(manager);

        assertEquals(0, manager.eventCache.size());
        assertTrue(manager.eventCache.counts.isEmpty());
    }

    @Test
    public void aFailedWriteKeepsTheCounts() throws Exception {
        online();
        // A directory at the storage path makes the file write fail.
        assertTrue(storageFile().mkdirs());
        TagentManager manager = start(serve(0), 3);

        manager.track("login", new HashMap<String, String>());
        drain(manager);

        // The count stays under the key for login with no data, and no upload follows.
        assertEquals(Integer.valueOf(1), manager.eventCache.counts.get("ev_lb=login`"));
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void storedLinesStayUntilAnUploadIsAcceptedAndGoOutTogether() throws Exception {
        online();
        int port;
        // Opening and closing a socket on port 0 yields a free port with nothing listening on it,
        // so the first send cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TagentManager manager = start("http://127.0.0.1:" + port + "/up", 2);

        // Unreachable: the failed send is swallowed and the next upload still runs.
        track(manager, 1);
        // The first event flushes at once, and its line stays stored after the failed send.
        assertEquals(1, Files.readAllLines(storageFile().toPath()).size());
        serve(port);
        // The server now listens on that port but answers the next request with 500, so the upload
        // is sent and then refused.
        answers.add(500);
        track(manager, 2);
        assertEquals(1, bodies.size());
        // The two new identical events added one more line, and the refused upload kept both
        // lines.
        assertEquals(2, Files.readAllLines(storageFile().toPath()).size());
        track(manager, 2);

        assertEquals(2, bodies.size());
        // The accepted upload carries all three stored lines, and then the file is deleted.
        assertEquals(3, new JSONObject(bodies.get(1)).getJSONArray("events").length());
        assertFalse(storageFile().exists());
    }

    @Test
    public void onlyTheFirstInitCountsAndNoUploadGoesOutWithoutAnAppKey() throws Exception {
        online();
        TagentManager manager = new TagentManager(app, new TagentBackend(KEY, 5000));
        SdkConfig noKey = config(serve(0), 3);
        noKey.appKey = "";
        manager.init(app, noKey);
        // This second init carries a key but is ignored, so nothing is uploaded while the flush
        // still stores the line.
        manager.init(app, config(noKey.uploadUrl, 3));

        track(manager, 1);

        assertTrue(bodies.isEmpty());
        assertEquals(1, Files.readAllLines(storageFile().toPath()).size());
    }

    @Test
    public void eventsCountByLabelAndDataWhateverTheDataOrder() {
        EventCache cache = new EventCache();
        HashMap<String, String> one = new HashMap<String, String>();
        one.put("b", "2");
        one.put("a", "1");
        HashMap<String, String> other = new HashMap<String, String>(one);
        other.put("a", "3");

        // one had b put before a, yet its key lists a=1 and then b=2.
        cache.add(DeviceUtils.assembleEventParam(one, "pay"));
        cache.add(DeviceUtils.assembleEventParam(new HashMap<String, String>(one), "pay"));
        cache.add(DeviceUtils.assembleEventParam(other, "pay"));
        cache.add(DeviceUtils.assembleEventParam(one, "buy"));

        // The copy of one counts with it, while other (with a=3) and the buy event each get a key
        // of their own: 3 keys for 4 adds.
        assertEquals(Integer.valueOf(2), cache.counts.get("ev_lb=pay`a=1`b=2`"));
        assertEquals(3, cache.counts.size());
        assertEquals(4, cache.size());
    }

    private TagentManager start(String uploadUrl, int cacheLimit) {
        TagentManager manager = new TagentManager(app, new TagentBackend(KEY, 5000));
        manager.init(app, config(uploadUrl, cacheLimit));
        return manager;
    }

    private static SdkConfig config(String uploadUrl, int cacheLimit) {
        SdkConfig config = new SdkConfig();
        config.baseUrl = "http://127.0.0.1";
        config.uploadUrl = uploadUrl;
        config.gameId = "g1";
        config.appKey = "k1";
        config.cacheLimit = cacheLimit;
        return config;
    }

    private static void track(TagentManager manager, int events) throws InterruptedException {
        for (int i = 0; i < events; i++) {
            manager.track("login", new HashMap<String, String>());
        }
        drain(manager);
    }

    /** The stand-in analytics server on 127.0.0.1 (port 0: any free one); returns its upload URL. */
    private String serve(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Each request takes the next queued status, or 200 when the queue is empty; -1 sends
            // no response body.
            Integer code = answers.poll();
            exchange.sendResponseHeaders(code == null ? 200 : code, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    private void online() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for what the worker has queued, and for what that queues in turn. */
    private static void drain(TagentManager manager) throws InterruptedException {
        // Each round posts a latch behind the worker's queue and waits for it. The second round
        // covers tasks that the first round's tasks posted. Delayed posts such as the offline
        // flush run later than the latch and are not waited for.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            manager.workerHandler.post(done::countDown);
            // The ten-second bound makes a stuck worker fail the test instead of hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    private File storageFile() {
        return new File(app.getFilesDir(), "tagent_127.0.0.1");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String decrypt(String line) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(line)), StandardCharsets.UTF_8);
    }
}
