package com.velririx.entity;

/**
 * The logged-in account as the channel adapter reports it; User holds the current one.
 */
public class UserInfo {

    private String uid;
    private String userName;
    private String token;
    /**
     * "1" when the account is real-name verified, else "0".
     */
    private String realName;
    private String age;
    private boolean stopCreateRole;
    private String stopCreateTime;
    private boolean isQGPay;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * True when role creation is stopped for this account.
     */
    public boolean isStopCreateRole() {
        return stopCreateRole;
    }

    public void setStopCreateRole(boolean stopCreateRole) {
        this.stopCreateRole = stopCreateRole;
    }

    public String getStopCreateTime() {
        return stopCreateTime;
    }

    public void setStopCreateTime(String stopCreateTime) {
        this.stopCreateTime = stopCreateTime;
    }

    /**
     * True when pay goes to plugins instead of the channel adapter.
     */
    public boolean getIsQGPay() {
        return isQGPay;
    }
}
