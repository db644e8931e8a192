/*
 * Value holder for one crash log: the path of the log file plus the app, user, crash node, time
 * and device text that go with it. All seven fields are set once by the constructor and are only
 * read afterwards, since the class has no setters. They match the parameters of
 * Connect.uploadExLog apart from gameId and the listener.
 */
package com.velririx.entity;

/**
 * One saved crash log waiting for upload.
 */
public class ExLogEntry {

    private String logPath;
    private String appId;
    private String uid;
    private String userName;
    private String crashNode;
    private String crashTime;
    private String deviceInfo;

    public ExLogEntry(String logPath, String appId, String uid, String userName, String crashNode,
            String crashTime, String deviceInfo) {
        this.logPath = logPath;
        this.appId = appId;
        this.uid = uid;
        this.userName = userName;
        this.crashNode = crashNode;
        this.crashTime = crashTime;
        this.deviceInfo = deviceInfo;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getCrashNode() {
        return crashNode;
    }

    public String getCrashTime() {
        return crashTime;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }
}
