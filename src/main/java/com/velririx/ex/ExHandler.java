/*
 * Installs itself as the process-wide default uncaught-exception handler, so that a crash is first
 * saved through ExCollector.reportError with node UNCERTAIN and then passed on. getInstance builds
 * the single instance and keeps the context it was first given; init must be called next, and it
 * saves whichever handler was installed before. On a crash, control goes to that earlier handler,
 * or the process is killed when there was none.
 */
package com.velririx.ex;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.velririx.utility.Logger;

public class ExHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "BaseLib ExH";

	private static volatile ExHandler instance = null;


	private Thread.UncaughtExceptionHandler defaultHandler;

	private static Context context;

	private ExHandler() {
	}

	/**
	 * single instance of {@link ExHandler} (thread safe + lazy attach).
	 * 
	 * @return the shared instance, or null if context is null on first use
	 */
	public static ExHandler getInstance(Context context) {
		// The null-context check sits inside the lock, so only a call made before any instance
		// exists can return null.
		if (instance == null) {
			synchronized (ExHandler.class) {
				if (context == null) {
					Log.e(TAG, "ExHandler getInstance context is null");
					return null;
				}

				if (instance == null) {
					instance = new ExHandler();
					ExHandler.context = context;

					Logger.debug(TAG, "ExHandler getInstance mContext = " + ExHandler.context);
				}
			}
		}

		return instance;
	}

	public final void init() {
		if (context == null) {
			Log.e(TAG, "ExHandler init context is null");
			return;
		}

		// The earlier handler is kept so that uncaughtException can chain to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Logger.debug(TAG, "ExHandler uncaughtException");

		if (context == null) {
			Log.e(TAG, "ExHandler uncaughtException context is null");
			return;
		}

		// Report the error to the collector
		ExCollector.reportError(throwable, ExNode.UNCERTAIN);
		// Debugging, traces, logs...
		ExUtils.printThrowableInfo(throwable);

		if(defaultHandler != null){
			Logger.debug(TAG, "ExHandler uncaughtException...if");
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			Logger.debug(TAG, "ExHandler uncaughtException...else");
			Process.killProcess(Process.myPid());
		}
	}
}
