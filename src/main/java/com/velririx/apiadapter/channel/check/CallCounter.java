/*
 * Keeps one plain int count per EventCounter call, for checking how often a channel's lifecycle,
 * init, login, role info, logout, pay and exit calls happened. Each increment method adds one to
 * its own field, and the public getters read the values back. The counts share one piece of state
 * across calls: a login restarts the role info and pay counts, so those two always cover only the
 * time since the latest login.
 */
package com.velririx.apiadapter.channel.check;

public final class CallCounter implements EventCounter {
    /**
     * The lifecycle counts start at zero and only grow, since no method in this class lowers them.
     */
    private int createCount = 0;
    private int startCount = 0;
    private int resumeCount = 0;
    private int pauseCount = 0;

    private int stopCount = 0;
    private int destroyCount = 0;

    private int initCount = 0;
    private int loginCount = 0;
    /**
     * Together with payCount, this is the one count that incrementLogin sets back to zero.
     */
    private int roleInfoCount = 0;
    private int logoutCount = 0;

    /**
     * Counts pays since the latest login; for example, pay, pay, login, pay leaves it at 1, while
     * loginCount becomes 1.
     */
    private int payCount = 0;
    private int exitCount = 0;

    @Override
    public final void incrementCreate() {
        createCount++;
    }

    @Override
    public final void incrementStart() {
        startCount++;
    }

    @Override
    public final void incrementResume() {
        resumeCount++;
    }

    @Override
    public final void incrementPause() {
        pauseCount++;
    }

    @Override
    public final void incrementStop() {
        stopCount++;
    }

    @Override
    public final void incrementDestroy() {
        destroyCount++;
    }

    @Override
    public final void incrementInit() {
        initCount++;
    }

    /**
     * Counts the login itself and zeroes only the role info and pay counts; every other count
     * keeps its value.
     */
    @Override
    public final void incrementLogin() {
        loginCount++;
        roleInfoCount = 0;
        payCount = 0;
    }

    @Override
    public final void incrementRoleInfo() {
        roleInfoCount++;
    }

    @Override
    public final void incrementLogout() {
        logoutCount++;
    }

    @Override
    public final void incrementPay() {
        payCount++;
    }

    @Override
    public final void incrementExit() {
        exitCount++;
    }

    public final int getCreateCount() {
        return createCount;
    }

    public final int getStartCount() {
        return startCount;
    }

    /**
     * Resume, pause, stop, destroy and exit counts are readable only inside this class.
     */
    private int getResumeCount() {
        return resumeCount;
    }

    private int getPauseCount() {
        return pauseCount;
    }

    private int getStopCount() {
        return stopCount;
    }

    private int getDestroyCount() {
        return destroyCount;
    }

    public final int getInitCount() {
        return initCount;
    }

    public final int getLoginCount() {
        return loginCount;
    }

    public final int getRoleInfoCount() {
        return roleInfoCount;
    }

    public final int getLogoutCount() {
        return logoutCount;
    }

    /**
     * Read after a login, this reflects only that session's pays, so a value of 0 can follow
     * earlier pays.
     */
    public final int getPayCount() {
        return payCount;
    }

    private int getExitCount() {
        return exitCount;
    }
}
