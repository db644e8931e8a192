/*
 * Application subclass whose onCreate adds nothing beyond the superclass call.
 */
package com.velririx.apiadapter.xiaomi;

import android.app.Application;

public class ChannelApplication extends Application{

    private final String tag = "channel.xiaomi";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
