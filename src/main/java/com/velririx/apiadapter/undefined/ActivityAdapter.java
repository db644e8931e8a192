/*
 * Forwards activity lifecycle events to the channel checker and controls when the floating toolbar
 * is visible. The toolbar is shown on resume only when getUserInfo returns a user, hidden on pause
 * and stop, and torn down on destroy. Create, start, resume, pause, stop and destroy are also
 * passed to ChannelChecker, and application init sets the checker up. The remaining hooks only log
 * or do nothing, and the class loader and resources getters return null.
 */
package com.velririx.apiadapter.undefined;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.velririx.apiadapter.IActivityAdapter;
import com.velririx.apiadapter.channel.check.ChannelChecker;
import com.velririx.apiadapter.channel.check.FloatToolBar;

public class ActivityAdapter implements IActivityAdapter {
    private final String tag = "apiadapter.undefined";

    @Override
    public void onApplicationInit(Context context) {
        Log.d(tag, "onApplicationInit");
        ChannelChecker.getInstance().init(context);
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(tag, "onResume");
        // Gating on user info keeps the toolbar off screen until login; show does nothing if init
        // has not run.
        if (UserAdapter.getInstance().getUserInfo(activity) != null) {
            FloatToolBar.show();
        }
        ChannelChecker.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(tag, "onPause");
        // Hidden on pause so the overlay window does not stay over other apps while this activity
        // is in the background.
        FloatToolBar.hide();
        ChannelChecker.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(tag, "onStop");
        // Hiding again on stop is harmless because hide returns early when the toolbar is not
        // showing.
        FloatToolBar.hide();
        ChannelChecker.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(tag, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult");
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(tag, "onRestart");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(tag, "onStart");
        ChannelChecker.getInstance().onStart();
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(tag, "onDestroy");
        // destroy drops the singleton, so a new activity needs FloatToolBar.init again, as
        // SdkAdapter.init does, before show has any effect.
        FloatToolBar.destroy();
        ChannelChecker.getInstance().onDestroy();
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(tag, "onCreate");
        ChannelChecker.getInstance().onCreate();
    }
}
