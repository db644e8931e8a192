/*
 * Xiaomi channel lifecycle adapter that only logs most activity callbacks and leaves the rest
 * empty. onApplicationInit keeps the application context in a static field, which getResId then
 * uses to look up resource ids by name. getResources and getClassLoader return null, and
 * getInstance returns one shared instance created lazily by a holder class.
 */
package com.velririx.apiadapter.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.velririx.apiadapter.IActivityAdapter;

public class ActivityAdapter implements IActivityAdapter {
	
	private final String tag = "channel.xiaomi";
	/**
	 * Static and set only by onApplicationInit, so getResId needs that call to have happened
	 * first.
	 */
	private static Context mContext;
	
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    public ActivityAdapter() { super(); }

	/**
	 * Resolves a resource by name and type within the app's own package, for example ("app_name",
	 * "string"); Resources.getIdentifier returns 0 when nothing matches.
	 */
	public static int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}

    @Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(tag, "onActivityResult");
	}


	@Override
	public void onApplicationInit(Context context) {
		Log.d(tag, "onApplicationInit");
		mContext = context;
	}

	@Override
	public void onStart(Activity activity) {
		Log.d(tag, "onStart");
	}
	
	@Override
	public void onCreate(Activity activity) {
		Log.d(tag, "onCreate");
	}
	

	@Override
	public void onDestroy(Activity activity) {
		Log.d(tag, "onDestroy");
	}

	@Override
	public void onNewIntent(Intent data) {
		Log.d(tag, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.d(tag, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(tag, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.d(tag, "onResume");
	}

	@Override
	public void onStop(Activity activity) {
		Log.d(tag, "onStop");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void startActivity(Intent intent) {
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
	}

	@Override
	public Resources getResources() {
		return null;
	}

	@Override
	public ClassLoader getClassLoader() {
		return null;
	}

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
