package com.velririx.apiadapter.xiaomi;

import android.app.Activity;
import android.util.Log;

import com.velririx.Platform;
import com.velririx.apiadapter.ISdkAdapter;
import com.velririx.ex.ExUtils;

/**
 * The xiaomi channel's init and exit. The channel shows no exit dialog of its own, so exit
 * reports success at once and the game shows its own dialog.
 */
public class SdkAdapter implements ISdkAdapter {

    private final String tag = "channel.xiaomi";

    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

    public SdkAdapter() {
        super();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Logs the throwable with its full stack trace.
     */
    public static void printThrowableInfo(Throwable throwable) {
        ExUtils.printThrowableInfo(throwable);
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getSdkSubVersion() {
        return "1.0.0";
    }

    @Override
    public void init(Activity activity) {
        Log.d(tag, "init");
        if (Platform.getInstance().getInitNotifier() != null) {
            Platform.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        if (Platform.getInstance().getExitNotifier() != null) {
            Platform.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public void checkUpdate(Activity activity) {
        Log.d(tag, "checkUpdate");
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }
}
