/*
 * Keeps a single set of game notifiers, which the adapters read through the getters. The setters
 * for login, logout, pay, exit and switch account store a new wrapper around the argument, so
 * those getters return the wrapper, never the object passed in. The init notifier is stored as
 * given. Each getter returns null until its setter runs. isShowExitDialog asks the loaded adapter
 * factory on every call, and the landscape flag is plain stored state.
 */
package com.velririx;

import com.velririx.notifier.ExitNotifier;
import com.velririx.notifier.ExitNotifierWrapper;
import com.velririx.notifier.InitNotifier;
import com.velririx.notifier.LoginNotifier;
import com.velririx.notifier.LoginNotifierWrapper;
import com.velririx.notifier.LogoutNotifier;
import com.velririx.notifier.LogoutNotifierWrapper;
import com.velririx.notifier.PayNotifier;
import com.velririx.notifier.PayNotifierWrapper;
import com.velririx.notifier.SwitchAccountNotifier;
import com.velririx.notifier.SwitchAccountNotifierWrapper;
import com.velririx.utility.AdapterFactoryLoader;

/**
 * Holds the game's notifiers, which the adapters read. Login, logout, pay, exit and switch
 * account are kept wrapped, so every outcome also reaches User and the plugins.
 */
public class Platform {
    private static Platform instance;

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    /**
     * False until a caller sets it.
     */
    private boolean isLandScape = false;

    /**
     * Created on the first call and kept for the rest of the process.
     */
    public static Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        // Even a null argument is wrapped, so after this call getLoginNotifier returns a non-null
        // object.
        loginNotifier = new LoginNotifierWrapper(notifier);
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = new LogoutNotifierWrapper(notifier);
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = new PayNotifierWrapper(notifier);
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = new ExitNotifierWrapper(notifier);
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = new SwitchAccountNotifierWrapper(notifier);
    }

    /**
     * Whether the channel shows its own exit dialog.
     */
    public boolean isShowExitDialog() {
        // Nothing is cached: every call goes through the adapter factory that AdapterFactoryLoader
        // holds at that moment.
        return AdapterFactoryLoader.getAdapterFactory().adtSdk().isShowExitDialog();
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }
}
