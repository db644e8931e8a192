package com.velririx.example;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.PlatformState;
import com.velririx.GameApplication;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.AppConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.robolectric.annotation.Config;

/**
 * GameStart's run on the Xiaomi channel: the same start, with the app as a Xiaomi build ships it.
 * Run it with the README's start command for this channel.
 */
@Config(application = XiaomiStart.XiaomiApplication.class)
public class XiaomiStart extends GameStart {

    /** The player signs in to Xiaomi's stand-in, which then answers with this account. */
    @Override
    protected void logIn(Activity game, String name) {
        MiCommplatform.getInstance().setAccount(new MiAccountInfo(name, name, "session-" + name));
        PlatformState.getInstance().login(game, null);
    }

    /** Xiaomi's stand-in answers the pay itself: unpaid, as no test set its code. */
    @Override
    protected void pay(Activity game, String message) {
        PlatformState.getInstance().pay(game, message, null);
    }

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
