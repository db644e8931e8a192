/*
 * Declares the calls through which a host activity's lifecycle and system callbacks are forwarded
 * to a channel implementation. It also lets that implementation supply the class loader and
 * resources and start activities.
 */
package com.velririx.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Activity各个生命周期接口
 */
public interface IActivityAdapter {
    /**
     * Takes a plain Context rather than an Activity, so it can be called before any activity
     * exists.
     */
    void onApplicationInit(Context context);
    void onCreate(Activity activity);
    void onStart(Activity context);
    void onRestart(Activity context);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity context);
    void onDestroy(Activity context);
    void onNewIntent(Intent intent);
    /**
     * The activity is passed alongside the request and result codes, so the implementation can act
     * on the activity that received the result.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Configuration config);
    void onWindowFocusChanged(boolean hasFocus);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    ClassLoader getClassLoader();
    Resources getResources();
    void startActivity(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
}
