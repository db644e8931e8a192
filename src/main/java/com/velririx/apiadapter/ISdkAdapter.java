package com.velririx.apiadapter;

import android.app.Activity;

/**
 * This is the channel-level contract for init, exit, update check and version reporting, with each
 * call given the current activity.
 */
public interface ISdkAdapter {
    /**
     * return channel sdk version.
     *
     * @return String
     */
    public String getChannelSdkVersion();

    /**
     * return channel sub sdk version.
     *
     * @return String
     */
    public String getSdkSubVersion();

    /**
     * init
     *
     * @param context application context
     */
    public void init(Activity context);

    /**
     * exit
     *
     * @param context application context
     */
    public void exit(Activity context);

    /**
     * check update
     *
     * @param context application context
     */
    public void checkUpdate(Activity context);

    /**
     * return is show quit dialog
     *
     * @return boolean
     */
    public boolean isShowExitDialog();
}
