/*
 * Thin static wrapper over Android's Log. It writes each level under either a fixed default tag or
 * a given tag.
 */
package com.common.base;

import android.util.Log;

/**
 * 日志打印器
 */
public class Logger {

	private static final String TAG = "DSSDK_Platform";

	/**
	 * Every two-argument method checks this flag. It starts true, and the shown code never assigns
	 * it.
	 */
	private static boolean isPrint = true;

	public final static void i(String s) {
		i(TAG, s);
	}

	public final static void i(String tag, String s) {
		if (isPrint)
			Log.i(tag, s);
	}

	public final static void d(String s) {
		d(TAG, s);
	}

	public final static void d(String tag, String s) {
		if (isPrint)
			Log.d(tag, s);
	}

	public final static void w(String s) {
		w(TAG, s);
	}

	public final static void w(String tag, String s) {
		if (isPrint)
			Log.w(tag, s);
	}

	public final static void e(String s) {
		e(TAG, s);
	}

	public final static void e(String tag, String s) {
		if (isPrint)
			Log.e(tag, s);
	}

	/**
	 * The body is empty, so calling this leaves isPrint as it was.
	 */
	public static void setLogMode(boolean mode) {

	}
}
