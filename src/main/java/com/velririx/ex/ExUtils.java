package com.velririx.ex;

import android.util.Log;

public class ExUtils {

	private static final String TAG = "BaseLib";

	/**
	 * Logs the throwable with its full stack trace, causes included.
	 */
	public static void printThrowableInfo(Throwable throwable) {
		Log.e(TAG, Log.getStackTraceString(throwable));
	}
}
