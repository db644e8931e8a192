/*
 * Runs Activity lifecycles under Robolectric against an ActivityTimeTracker whose listener is
 * replaced by one that records usage reports, their logs and collect calls. Timer ticks run by
 * advancing the main looper by the tracker's own interval, so the only real waits are the sleeps
 * that make each measured stretch at least 30 ms.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ActivityTimeTrackerTest {
    /**
     * A log must be exactly one page entry: the activity class, the time shown, then the start
     * time.
     */
    private static final Pattern PAGE = Pattern.compile("android\\.app\\.Activity:(\\d+):(\\d+)\\|");

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<long[]> usage = new ArrayList<long[]>();
    private final List<String> logs = new ArrayList<String>();
    private int collects;

    @Test
    public void theTimeShownIsReportedOnEachTickAndWhenTheLastActivityIsDestroyed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityTimeTracker tracker = tracker();

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, collects);
        // This value and the time taken after resume bound the start time the tracker may record
        // for this page.
        long before = System.currentTimeMillis();
        page.start().resume();
        long[] resumed = {before, System.currentTimeMillis()};
        Thread.sleep(30);
        tick(tracker);
        assertEquals(1, usage.size());
        assertShown(0, resumed);

        Thread.sleep(30);
        page.pause().stop().destroy();
        assertEquals(2, usage.size());
        // The report made at destroy also starts inside the resume window, so it carries the
        // page's start rather than the time of the tick.
        assertShown(1, resumed);
        // Destroying the last activity stops the tick timer.
        assertFalse(tracker.timerHandler.isRunning);
    }

    /**
     * Collection runs only when an activity is created with none alive and the phone-state
     * permission held, and creating a second activity does not retry it.
     */
    @Test
    public void collectionWaitsForThePhonePermissionUntilTheNextFirstActivity() {
        tracker();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        assertEquals(0, collects);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertEquals(0, collects);
        first.destroy();
        second.destroy();
        // Both earlier activities are gone, so this one is first again and the permission granted
        // meanwhile lets collection run once.
        Robolectric.buildActivity(Activity.class).create();

        assertEquals(1, collects);
    }

    @Test
    public void aTickAfterThePauseReportsThePausedStretchOnceAndStopsTheTimer() throws Exception {
        ActivityTimeTracker tracker = tracker();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create().start().resume();
        // A second activity that is never started keeps more than one alive, so destroying page
        // later is not the last destroy.
        Robolectric.buildActivity(Activity.class).create();
        Thread.sleep(30);
        page.pause();

        // The tick after the pause reports the paused stretch and stops the timer instead of
        // rescheduling it.
        tick(tracker);
        assertEquals(1, usage.size());
        assertFalse(tracker.timerHandler.isRunning);
        // One activity is left, so destroying this one reports nothing more.
        page.stop().destroy();
        assertEquals(1, usage.size());
    }

    private ActivityTimeTracker tracker() {
        ActivityTimeTracker tracker = new ActivityTimeTracker(app);
        tracker.listener = new UsageReporter() {
            @Override
            public void reportUsage(long time, long startTime, String log) {
                usage.add(new long[] {time, startTime});
                logs.add(log);
            }

            @Override
            public void reportCollect(long interval, boolean isFrontEnd, boolean inCall) {
                collects++;
            }
        };
        return tracker;
    }

    private static void tick(ActivityTimeTracker tracker) {
        // Advancing the paused main looper by one interval runs the tick that was posted with that
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tracker.timerHandler.interval));
    }

    /** Report i covers one stretch, of at least the 30 ms slept, of the page resumed within resumed. */
    private void assertShown(int i, long[] resumed) {
        Matcher page = PAGE.matcher(logs.get(i));
        assertTrue(logs.get(i), page.matches());
        // The time in the log must equal the time passed to reportUsage, and the logged start must
        // fall inside the resume window.
        assertEquals(usage.get(i)[0], Long.parseLong(page.group(1)));
        assertTrue(usage.get(i)[0] >= 30);
        long start = Long.parseLong(page.group(2));
        assertTrue(start >= resumed[0] && start <= resumed[1]);
    }
}
