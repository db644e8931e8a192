package com.velririx.ex;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velririx.User;
import com.velririx.entity.ExLogEntry;
import com.velririx.entity.UserInfo;
import com.velririx.net.Connect;
import com.velririx.notifier.TaskListener;
import com.velririx.utility.AppConfig;
import com.velririx.utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Static crash-report collector. Call init with a non-null context first; until then reportError
 * returns at once. reportError saves each entry, and flush uploads the pending ones in order. The
 * saved entries outlive the process: init takes back those no server has accepted yet.
 */
public class ExCollector {

	private static final String TAG = "BaseLib ExC";

	/**
	 * context object
	 */
	static Context context;

	static ArrayList<ExLogEntry> pendingLogs = new ArrayList<ExLogEntry>();

	static int uploadIndex = 0;

	/**
	 * Key in the "BaseLib" preferences of the saved entries, each a JSON array of ExLogEntry's
	 * fields in constructor order.
	 */
	private static final String SAVED_LOGS = "exLogs";

	public static long lastReportTime;

	/**
	 * Five minutes in milliseconds: 5*60*1000 = 300000.
	 */
	public static final int REPORT_INTERVAL = 5*60*1000;

	/**
	 * Has {@link ExCollector} been initialized?
	 */
	static boolean initialized = false;

	/**
	 * game id
	 */
	public static String gameId = "";


	/**
	 * 渠道号
	 */
	public static String channel = "";

	/**
	 * Initialize the {@link ExCollector}
	 * 
	 */
	public static void init(Context context) {
		try {
			if (context == null) {
				Log.e(TAG, "=>ExCollector init context is null");
				return;
			}

			// Only the first successful init takes effect. Later calls keep the first context and
			// install no second handler.
			if (initialized) {
				return;
			}

			ExCollector.context = context;
			JSONArray saved = savedLogs();
			for (int i = 0; i < saved.length(); i++) {
				pendingLogs.add(toEntry(saved.getJSONArray(i)));
			}
			ExHandler uncaughtExHandler = ExHandler.getInstance(context);
			if (uncaughtExHandler != null) {
				uncaughtExHandler.init();
			} else {
				Log.e(TAG, "=>ExCollector init exHandler is null");
			}

			// This is set even when no handler could be obtained, so init is not retried in that
			// case. If an exception is thrown earlier, the flag stays false and a later call tries
			// again.
			initialized = true;

		} catch (Exception ex) {
			Log.e(TAG, "=>ExCollector init Exception = " + ex.getMessage());
			ExUtils.printThrowableInfo(ex);
		}
	}

	/**
	 * Starts the upload chain at the first entry not yet sent; Sdk.init calls it.
	 */
	public static void flush() {
		if (uploadIndex < pendingLogs.size()) {
			uploadLog(pendingLogs.get(uploadIndex));
		}
	}

	/**
	 * @param errorObject
	 * @param errorNode
	 */
	public static void reportError(Throwable errorObject, ExNode errorNode) {
		// Everything is caught here so that reporting never throws back into the
		// uncaught-exception handler that calls it.
		try {
			Logger.debug(TAG, "=>reportError");

			if (context == null) {
				Logger.debug(TAG, "=>reportError...return");
				return;
			}

			// (1)生成crashNode
			String crashNode = errorNode.toString();
			// (2)收集userInfo
			String uid = "";
			String userName = "";

			UserInfo userInfo = User.getInstance().getUserInfo();

			Logger.debug(TAG, "=>reportError...crashNode:" + crashNode);
			if (userInfo != null) {
				// Null or empty fields keep the "" defaults.
				if (userInfo.getUID() != null && !TextUtils.isEmpty(userInfo.getUID())) {
					uid = userInfo.getUID();
				}

				if (userInfo.getUserName() != null && !TextUtils.isEmpty(userInfo.getUserName())) {
					userName = userInfo.getUserName();
				}
			}

			Logger.debug(TAG, "=>reportError...saveExLog2Internal");
			// The trace goes to a file in the app's internal storage, which uploadLog reads.
			File log = File.createTempFile("exlog", ".log", context.getFilesDir());
			FileOutputStream out = new FileOutputStream(log);
			out.write(Log.getStackTraceString(errorObject).getBytes());
			out.close();
			JSONArray fields = new JSONArray(new String[] {log.getPath(), AppConfig.getInstance().getProductCode(),
					uid, userName, crashNode, String.valueOf(System.currentTimeMillis()), Build.MODEL});
			pendingLogs.add(toEntry(fields));
			saveLog(fields);
		} catch (Exception ex) {
			Log.e(TAG, "=>reportError Exception = " + ex.getMessage());
			ExUtils.printThrowableInfo(ex);
		}
	}

	/**
	 * 上传崩溃错误日志
	 * 
	 * @param entry
	 */
	private static void uploadLog(final ExLogEntry entry) {
		try {
			Logger.debug(TAG, "=>doExLogUpload");

			// Returns without changing uploadIndex.
			if (context == null || entry == null) {
				Logger.debug(TAG, "=>doExLogUpload...return");
				return;
			}

			Connect.getInstance().uploadExLog(context, entry.getLogPath(), entry.getAppId(), gameId, entry.getUid(),
                            entry.getUserName(), entry.getCrashNode(), entry.getCrashTime(),
                            entry.getDeviceInfo(), new TaskListener() {
                        @Override
                        public void onDone() {

                            Log.d(TAG, "doExLogUpload...onSuccess");

                            // upload the next pending log, if any
                            uploadIndex++;
                            dropLog(entry);
                            // Uploads run one at a time. Each success advances uploadIndex and
                            // starts the next entry, and an abort ends the chain. With 3 pending
                            // logs starting at index 0, the third success leaves uploadIndex at 3
                            // and stops.
                            if (uploadIndex <= pendingLogs.size() - 1) {
                                uploadLog(pendingLogs.get(uploadIndex));
                            }
                        }

                        @Override
                        public void onAbort() {
                            Logger.debug(TAG, "doExLogUpload...onFailed");
                        }
                    });
		} catch (Exception ex) {
			Log.e(TAG, "=>doExLogUpload Exception = " + ex.getMessage());
			ExUtils.printThrowableInfo(ex);
		}
	}

	private static ExLogEntry toEntry(JSONArray fields) throws JSONException {
		return new ExLogEntry(fields.getString(0), fields.getString(1), fields.getString(2), fields.getString(3),
				fields.getString(4), fields.getString(5), fields.getString(6));
	}

	private static JSONArray savedLogs() throws JSONException {
		return new JSONArray(context.getSharedPreferences("BaseLib", Context.MODE_PRIVATE).getString(SAVED_LOGS, "[]"));
	}

	/**
	 * Written at once, as the process may end next.
	 */
	private static synchronized void saveLog(JSONArray fields) throws JSONException {
		JSONArray saved = savedLogs().put(fields);
		context.getSharedPreferences("BaseLib", Context.MODE_PRIVATE).edit().putString(SAVED_LOGS, saved.toString()).commit();
	}

	/**
	 * Drops an entry that the server accepted from the saved ones, and its trace file.
	 */
	private static synchronized void dropLog(ExLogEntry entry) {
		try {
			JSONArray saved = savedLogs();
			JSONArray kept = new JSONArray();
			for (int i = 0; i < saved.length(); i++) {
				if (!saved.getJSONArray(i).getString(0).equals(entry.getLogPath())) {
					kept.put(saved.get(i));
				}
			}
			context.getSharedPreferences("BaseLib", Context.MODE_PRIVATE).edit().putString(SAVED_LOGS, kept.toString()).commit();
			new File(entry.getLogPath()).delete();
		} catch (Exception ex) {
			Log.e(TAG, "=>dropLog Exception = " + ex.getMessage());
			ExUtils.printThrowableInfo(ex);
		}
	}

}
