package com.velririx.apiadapter.channel.check;

/**
 * Tallies events. Plain ints with no synchronization, so update from one thread; each count wraps
 * to negative past Integer.MAX_VALUE.
 */
public final class ClickCounter implements EventCounter {
    private int showCount = 0;
    private int loadCount = 0;
    private int errorCount = 0;
    private int retryCount = 0;

    private int cancelCount = 0;
    private int closeCount = 0;

    private int submitCount = 0;
    private int resetCount = 0;
    private int stateCount = 0;
    private int payCount = 0;

    private int nextCount = 0;
    private int backCount = 0;

    @Override
    public final void incrementShow() {
        showCount++;
    }

    @Override
    public final void incrementLoad() {
        loadCount++;
    }

    @Override
    public final void incrementError() {
        errorCount++;
    }

    @Override
    public final void incrementRetry() {
        retryCount++;
    }

    @Override
    public final void incrementCancel() {
        cancelCount++;
    }

    @Override
    public final void incrementClose() {
        closeCount++;
    }

    @Override
    public final void incrementSubmit() {
        submitCount++;
    }

    /**
     * Counts the reset itself and zeroes only the state and next counts; every other count keeps
     * its value.
     */
    @Override
    public final void reset() {
        resetCount++;
        stateCount = 0;
        nextCount = 0;
    }

    @Override
    public final void incrementState() {
        stateCount++;
    }

    @Override
    public final void incrementPay() {
        payCount++;
    }

    @Override
    public final void incrementNext() {
        nextCount++;
    }

    @Override
    public final void incrementBack() {
        backCount++;
    }

    public final int getShowCount() {
        return showCount;
    }

    public final int getLoadCount() {
        return loadCount;
    }

    /**
     * Error, retry, cancel, close and back counts are readable only inside this class.
     */
    private int getErrorCount() {
        return errorCount;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private int getCancelCount() {
        return cancelCount;
    }

    private int getCloseCount() {
        return closeCount;
    }

    public final int getSubmitCount() {
        return submitCount;
    }

    public final int getResetCount() {
        return resetCount;
    }

    public final int getStateCount() {
        return stateCount;
    }

    public final int getPayCount() {
        return payCount;
    }

    public final int getNextCount() {
        return nextCount;
    }

    private int getBackCount() {
        return backCount;
    }
}
