package com.elsavia.service.detect;

/**
 * Where ActivityTimeTracker reports, set as its listener.
 */
public interface UsageReporter {

    /**
     * time: ms shown since the last report, from startTime on; log: one "Page:ms:start|" entry per
     * stretch that a page was shown.
     */
    void reportUsage(long time, long startTime, String log);

    /**
     * One collection: ms since the start time, whether the app is in front and whether a call is on.
     */
    void reportCollect(long interval, boolean isFrontEnd, boolean inCall);
}
