/*
 * Tracks how long each activity stays in the foreground and passes that time, along with device
 * collection results, to a UsageReporter. Lifecycle callbacks open a record when an activity
 * resumes and close it when it pauses. onTimerTick, the TickCallback this class gives a
 * main-looper TimerHandler, closes the current record, reopens it from now and flushes the
 * accumulated time and page log. A count of created activities starts device collection when it
 * leaves zero. When it returns to zero, the tracker stops the timer, flushes and resets. Nothing
 * is reported while listener is null.
 */
package com.elsavia.service.detect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.DebugTrace;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTimeTracker

    implements Application.ActivityLifecycleCallbacks, DeviceInfoCollector.CollectCallback, TimerHandler.TickCallback {


    /**
     * Incremented on create or on a first-seen resume and decremented on destroy. Reaching zero
     * triggers stop.
     */
    public int activityCount = 0;

    /**
     * Start of the reporting period. 0 means unset; startCollect sets it once and reset clears it.
     */
    private long startTime = 0;
    /**
     * Construction time. It is used as startTime when the first activity is first seen on resume
     * rather than on create.
     */
    private long launchTime = 0;
    /**
     * Milliseconds closed since the last flush. flushLog reports only when this is positive.
     */
    private long accumulatedTime;

    /**
     * Open records keyed by activity hashCode.
     */
    private SparseArray<ActivityRecord> records = new SparseArray<ActivityRecord>();
    private StringBuffer activityLog; // 运行记录日志

    private Context context;
    private DeviceInfoCollector collector;
    public TimerHandler timerHandler;
    /**
     * hashCode of the last resumed activity. The timer tick closes and reopens this record.
     */
    public volatile int currentActivityId = 0;
    public UsageReporter listener;
    /**
     * hashCodes, as strings, of activities already counted, so an activity seen by both create and
     * resume is counted once.
     */
    private List<String> activeIds = new ArrayList<String>();
    /**
     * True once collector.start has been called. It blocks repeat starts until reset.
     */
    private volatile boolean reporting = false;

    public ActivityTimeTracker(Application application) {
        launchTime = System.currentTimeMillis();
        this.context = application.getApplicationContext();
        collector = new DeviceInfoCollector(this.context);
        timerHandler = new TimerHandler(Looper.getMainLooper(), this); // 主线程中开启 handler 和 runloop
        application.registerActivityLifecycleCallbacks(this);
        // reset also creates the first activityLog, which closeRecord and flushLog need to be
        // non-null.
        reset();
    }

    private void reset() {
        currentActivityId = 0;
        records.clear();
        activeIds.clear();
        clearTimeLog();
        reporting = false;
        startTime = 0;
    }

    private void clearTimeLog() {
        accumulatedTime = 0;
        activityLog = new StringBuffer();
    }

    /**
     * The log is cleared even when nothing is reported, so time recorded while listener is null is
     * dropped.
     */
    private void flushLog() {
        if (listener != null && accumulatedTime > 0) {
            listener.reportUsage(accumulatedTime, startTime, activityLog.toString()); // 记录页面统计时间
        }
        clearTimeLog();
    }

    /**
     * Measures from the record's endTime, the last point already counted, to now. For example, a
     * record resumed at 1000 and ticked at 31000 adds 30000. With restart it is reopened with
     * endTime 31000, so the next tick counts only later time. Returns false for an unknown id or
     * when no time has passed.
     */
    public final boolean closeRecord(int id, boolean restart) {
        long time = System.currentTimeMillis();
        ActivityRecord record = records.get(id);
        if (record == null || record.endTime >= time) {
            return false;
        }
        records.remove(id);
        if (restart) {
            records.append(id, new ActivityRecord(record.pageName, record.resumeCount + 1, record.startTime, time));
        }
        long timeLength = time - record.endTime;
        accumulatedTime += timeLength;
        // Appends an entry of the form pageName:30000:1000|, giving the page, the measured length
        // and the original resume time.
        activityLog.append(record.pageName).append(":").append(timeLength).append(":").append(record.startTime).append("|");
        return true;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityIdMark = String.valueOf(activity.hashCode());
        if (!activeIds.contains(activityIdMark)) {
            activeIds.add(activityIdMark);
        }
        // Runs on every create, even for an id already present, so activityCount rises once per
        // create.
        onFirstActivity(false);
    }

    /**
     * Collection starts only when the count goes from 0 to 1. isResumed true makes the start time
     * fall back to launchTime.
     */
    private void onFirstActivity(boolean isResumed) {
        if (activityCount == 0) {
            // 第一个 activity 出现时开始采集
            startCollect(true, !isResumed);
        }
        activityCount++;
        DebugTrace.log("onActivityCreated: " + activityCount);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long time = System.currentTimeMillis();
        currentActivityId = activity.hashCode();
        String activityIdMark = String.valueOf(activity.hashCode());
        // An activity resumed without a create seen by this tracker is counted here instead.
        if (!activeIds.contains(activityIdMark)) {
            activeIds.add(activityIdMark);
            onFirstActivity(true);
        }
        // Opens a record with start and end both at now. append acts like put when the key already
        // exists.
        records.append(currentActivityId, new ActivityRecord(activity.getClass().getName(), 0, time, time));
        // Starts the tick loop only if it is not already running, by posting message 1 after the
        // handler's interval.
        if (!timerHandler.isRunning) {
            DebugTrace.log("TimerHandler", "start");
            timerHandler.isRunning = true;
            timerHandler.sendEmptyMessageDelayed(1, timerHandler.interval);
        }
        DebugTrace.log("onActivityResumed: " + records.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Counts the time since the last tick or resume and removes the record, so a later tick
        // for this id returns false.
        closeRecord(activity.hashCode(), false);
        DebugTrace.log("onActivityPaused: " + records.size());
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activeIds.remove(String.valueOf(activity.hashCode()));
        activityCount--;
        // The last counted activity is gone, so stop reports the remaining time and clears all
        // state.
        if (activityCount == 0) {
            stop();
        }
        DebugTrace.log("onActivityDestroyed: " + activityCount);
    }

    @Override
    public final void onCollect(long interval, boolean isFrontEnd, boolean inCall) {
        if (listener != null) {
            listener.reportCollect(interval, isFrontEnd, inCall);
        }
    }

    @Override
    public final void onTimerTick() {
        if (!this.closeRecord(currentActivityId, true)) {
            timerHandler.stop();
        }
        flushLog();
    }

    /**
     * Flush must come before reset, because reset clears the accumulated time and the log.
     */
    public final void stop() {
        timerHandler.stop();
        flushLog();
        reset();
    }


    private boolean hasPhonePermission() {
        // Below API 23, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 只启动一次采集；needPermission 为 true 时需要 READ_PHONE_STATE 权限，
     * startNow 为 true 时以当前时间作为开始时间，否则用启动时间
     */
    private void startCollect(boolean needPermission, boolean startNow) {
        // Only one collection runs per reset cycle.
        if (reporting) {
            return;
        }
        // Set before the permission check, so the start time is fixed, and passed to flushLog,
        // even when permission is denied.
        if (startTime == 0) {
            startTime = startNow ? System.currentTimeMillis() : launchTime;
        }
        // Without permission, reporting stays false, so the next 0-to-1 transition tries again.
        if (needPermission && !hasPhonePermission()) {
            return;
        }
        reporting = true;
        collector.start(startTime, this);
    }

    /**
     * activity lifecycle
     */
    final class ActivityRecord {
        /**
         * Class name of the activity.
         */
        String pageName;
        /**
         * How many times a tick has reopened this record. It is 0 at resume.
         */
        int resumeCount;
        /**
         * Resume time, kept across reopenings.
         */
        long startTime;
        /**
         * Time up to which this record has already been counted.
         */
        long endTime;

        public ActivityRecord(String pageName, int resumeCount, long startTime, long endTime) {
            this.pageName = pageName;
            this.resumeCount = resumeCount;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

}
