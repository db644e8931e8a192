package com.velririx.apiadapter.channel.check;

/**
 * 接口调用计数：每个方法记一次对应的调用
 */
public interface EventCounter {

    void incrementShow();

    void incrementLoad();

    void incrementError();

    void incrementRetry();

    void incrementCancel();

    void incrementClose();

    void incrementSubmit();

    /**
     * Counts the reset itself; which counts it zeroes is up to the implementation.
     */
    void reset();

    void incrementState();

    void incrementPay();

    void incrementNext();

    void incrementBack();
}
