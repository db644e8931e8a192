package com.velririx.apiadapter.channel.check;

/**
 * 接口调用计数：每个方法记一次对应的调用
 */
public interface EventCounter {

    void incrementCreate();

    void incrementStart();

    void incrementResume();

    void incrementPause();

    void incrementStop();

    void incrementDestroy();

    void incrementInit();

    /**
     * Counts the login itself; which counts it zeroes is up to the implementation.
     */
    void incrementLogin();

    void incrementRoleInfo();

    void incrementLogout();

    void incrementPay();

    void incrementExit();
}
