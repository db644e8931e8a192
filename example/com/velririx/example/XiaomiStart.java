package com.velririx.example;

import android.content.Context;

import com.velririx.GameApplication;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.AppConfig;

import org.robolectric.annotation.Config;

/**
 * GameStart's run on the Xiaomi channel: the same start, with the app as a Xiaomi build ships it.
 * Run it with the README's start command for this channel.
 */
@Config(application = XiaomiStart.XiaomiApplication.class)
public class XiaomiStart extends GameStart {

    /**
     * GameApplication whose channel config names xiaomi. GameApplication reads the shipped config
     * (the test channel) and has the SDK load its adapters in one step, so the Xiaomi adapters are
     * loaded first; the loader keeps them.
     */
    public static class XiaomiApplication extends GameApplication {
        @Override
        protected void attachBaseContext(Context base) {
            AppConfig.getInstance().addConfigValue("channel", "xiaomi");
            AdapterFactoryLoader.load();
            super.attachBaseContext(base);
            AppConfig.getInstance().addConfigValue("channel", "xiaomi");
        }
    }
}
