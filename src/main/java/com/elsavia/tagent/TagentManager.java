/*
 * Collects tracked events into an in-memory cache and, on one background HandlerThread, encrypts
 * the cached counts into a file and uploads the stored lines. The constructor wires FileStorage
 * and Uploader to this object as listener and callback, and reads a first-run flag from shared
 * preferences. init must run once before track or handleAction do anything, because both check the
 * initialized flag. track posts work that may queue a flush followed by an upload. Both actions
 * run in posting order on the worker thread and also lock on the class, so a flush finishes
 * writing before the following upload reads the file.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorLog;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.DebugTrace;
import com.elsavia.tool.SharedPrefs;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements TagentCallback, FileStorage.Listener, Uploader.UploadListener, Uploader.UploadCallback {
    /**
     * Single worker thread started in the constructor; every Runnable posted to workerHandler runs
     * on its looper one at a time.
     */
    private HandlerThread workerThread;
    Handler workerHandler;

    EventCache eventCache;           // 事件缓存
    private Context context;
    private FileStorage storage;   // 文件管理
    private Uploader uploader;       // 发数器
    private boolean initialized = false;        // 是否已经初始化
    /**
     * Volatile because the constructor thread sets it and the worker thread reads and clears it
     * during the first upload action.
     */
    private volatile boolean firstRun = true;   // 是否第一次运行

    /**
     * Flush interval counted in cached events; it must be at least 1, because track computes (size
     * - 1) % cacheLimit.
     */
    int cacheLimit;                       // 缓存上限
    /**
     * Delay in milliseconds passed to postDelayed for the flush scheduled when there is no
     * network.
     */
    long uploadDelay;

    public TagentManager(Context context, TagentBackend backend) {
        this.context = context;
        workerThread = new HandlerThread("TagentManager", android.os.Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        eventCache = new EventCache();
        storage = new FileStorage(context, backend);
        uploader = new Uploader(backend);
        // This object receives upload events from the uploader and storage events from
        // FileStorage, and acts as the uploader's callback.
        uploader.setUploadListener(this);
        uploader.setStorage(storage);
        storage.listener = this;

        uploader.callback = this;

        // 轻量存储判断是否第一次运行
        firstRun = SharedPrefs.get(this.context).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void init(Context context, SdkConfig config) {
        // Only the first call takes effect; the initialized flag turns later calls into no-ops, so
        // config passed afterwards is ignored.
        if (workerHandler != null && !initialized) {
            if (DebugConfig.enabled) {
                Log.d("TagentManager", config.toString());
            }
            storage.baseUrl = config.baseUrl;
            uploader.uploadUrl = config.uploadUrl;
            uploader.context = context;
            ConfigStore.init(context);
            ConfigStore.setGameId(config.gameId);
            ConfigStore.setAppKey(config.appKey);
            ConfigStore.setRegion(config.region);
            ConfigStore.setLogLevel(config.logLevel);
            ConfigStore.setChannel(config.channel);
            // Copied as given; a zero here would make the modulo in track throw
            // ArithmeticException.
            this.cacheLimit = config.cacheLimit;
            this.uploadDelay = config.uploadDelay;
            if (DebugConfig.enabled) {
                MonitorStats.init(context);
            }
            initialized = true;
        }
    }

    @Override
    public final void track(final String label, final HashMap<String, String> data) {
        // Dropped before init; the event is assembled and cached on the worker thread, not on the
        // caller's thread.
        if (workerHandler != null && initialized) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventCache.add(DeviceUtils.assembleEventParam(data, label));
                    int size = eventCache.size();
                    if (DebugConfig.enabled) {
                        Log.d("TagentManager", "size " + size + "\nevent : " + label + "," + data);
                    }
                    // This fires on the first event and then every cacheLimit events; with
                    // cacheLimit 50 that is sizes 1, 51, 101, and with cacheLimit 1 every size.
                    // When offline, only a delayed flush is scheduled and upload waits for a later
                    // trigger.
                    if ((size - 1) % cacheLimit == 0 && DeviceUtils.isNetworkConnected(context)) {
                        // Both calls post to the same handler, so the flush is queued first and
                        // the upload then reads what the flush just wrote.
                        handleAction(MSG_ACTION_FLUSH);
                        handleAction(MSG_ACTION_UPLOAD);
                    } else {
                        if ((size - 1) % cacheLimit == 0)
                            workerHandler.postDelayed(flushRunnable, uploadDelay);
                    }
                }
            });
        }
    }

    /**
     * Only flushes the cache to file; it never starts an upload.
     */
    Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            handleAction(MSG_ACTION_FLUSH);
        }
    };

    /**
     * Posts the action to the worker thread and drops it before init; values other than the two
     * action constants match no case and do nothing.
     */
    public final void handleAction(final int action) {
        if (workerHandler != null && initialized) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case MSG_ACTION_FLUSH:
                            if (DebugConfig.enabled) {
                                Log.d("TagentManager", "action flush");
                            }
                            boolean write = false;
                            // Locks on the class object, so the lock is shared by every
                            // TagentManager instance, not only this one.
                            synchronized (TagentManager.class) {
                                FileStorage fileStorage = storage;
                                // The snapshot maps each cached event key to its count; an empty
                                // snapshot leaves write false and nothing is written.
                                HashMap<String, Integer> counts = eventCache.snapshot();
                                if (counts.isEmpty()) {
                                    DebugTrace.log("TagentModel", "begin save to file but cache empty, quit");
                                } else {
                                    // One timestamp is taken per flush, and every line written in
                                    // that flush carries it.
                                    String saveTime = DeviceUtils.currentTime();
                                    StringBuilder builder = new StringBuilder();
                                    // Each key becomes one line; for key K with count 3 and time T
                                    // the line is Kev_vl=3`stm=T` followed by a newline.
                                    for (String key : counts.keySet()) {
                                        builder.append(key);
                                        builder.append("ev_vl=");
                                        builder.append(counts.get(key));
                                        builder.append("`stm=");
                                        builder.append(saveTime);
                                        builder.append("`\n");
                                    }
                                    if (DebugConfig.enabled) {
                                        Log.d("TagentModel", "save to file " + builder.toString());
                                    }
                                    // The whole block is encrypted as one string; a null or empty
                                    // result skips the write and leaves write false.
                                    String encrypted = fileStorage.encryptor.encrypt(builder.toString());
                                    DebugTrace.log("TagentModel", "encrypted upload content: ".concat(String.valueOf(encrypted)));
                                    if (!TextUtils.isEmpty(encrypted)) {
                                        // getBytes uses the platform default charset, which is
                                        // UTF-8 on Android.
                                        write = fileStorage.writeFile(encrypted.getBytes());
                                        DebugTrace.log("TagentModel", "save file result : ".concat(String.valueOf(write)));
                                        if (write && DebugConfig.enabled) {
                                            MonitorLog.log(counts);
                                        }
                                    }
                                }
                                // Counts are cleared only after a successful write; on failure
                                // they stay in the cache and go into the next flush.
                                if (write) {
                                    eventCache.counts.clear();
                                } else {
                                    eventCache.snapshot().isEmpty();
                                    if (write == false && DebugConfig.enabled) {
                                        Log.e("TagentManager", "save to file fail!!!");
                                    }
                                }
                            }
                            break;
                        case MSG_ACTION_UPLOAD:
                            if (DebugConfig.enabled) {
                                Log.d("TagentManager", "action upload");
                            }
                            synchronized (TagentManager.class) {
                                // Device data is refreshed with the uploader's context before
                                // every upload attempt, even when the attempt is then skipped.
                                DeviceUtils.refresh(uploader.context);
                                // While uploading is true, the attempt is only logged and skipped.
                                if (!uploader.uploading) {
                                    uploader.uploading = true;
                                    boolean firstRunAndAndroid10 = false;
                                    // The first upload action clears the flag in memory and
                                    // persists false, so the check below runs at most once per
                                    // install.
                                    if (firstRun) {
                                        firstRun = false;
                                        SharedPrefs.get(context).edit().putBoolean("cf79c465b621", false).apply();
                                        firstRunAndAndroid10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.isEmpty(DeviceUtils.getDeviceId(context));
                                    }
                                    // Only on that first upload, on Android 10 (API 29) or later
                                    // and with an empty device id, the worker sleeps 2 seconds;
                                    // every other queued action waits too.
                                    if (firstRunAndAndroid10) {
                                        DebugTrace.log("TagentManager", "upload checking...");
                                        try {
                                            Thread.sleep(2000);
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                    List<String> lines = storage.readList();
                                    if (lines != null && !lines.isEmpty()) {
                                        if (DebugConfig.enabled) {
                                            MonitorLog.log(lines);
                                        }
                                        Uploader uploader = TagentManager.this.uploader;
                                        try {
                                            // Exceptions from ensureReady, buildPayload or upload
                                            // are swallowed, and uploading is still reset
                                            // afterwards, so later uploads are not blocked.
                                            ConfigStore.ensureReady();
                                            uploader.upload(uploader.buildPayload(lines));
                                        } catch (Throwable ignored) {
                                        }
                                    } else if (DebugConfig.enabled) {
                                        Log.d("TagentManager", "upload list from file is empty");
                                    }
                                    uploader.uploading = false;
                                } else {
                                    if (DebugConfig.enabled) {
                                        Log.d("TagentManager", "limit by time or uploading now");
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Action codes accepted by handleAction; FLUSH writes the cache to file, UPLOAD sends the file
     * contents.
     */
    private static final int MSG_ACTION_FLUSH = 1;
    private static final int MSG_ACTION_UPLOAD = 2;

    @Override
    public final void onUploadStart() {
    }

    /**
     * Builds a monitor record with rst set to 1 and the return code stored under size; the debug
     * branch adds the counters and writes the monitor logs.
     */
    @Override
    public final void onUploadResult(int retcode) {
        HashMap<String, String> ruleData = new HashMap<String, String>();
        ruleData.put("rst", "1");          // 回应结果
        ruleData.put("size", String.valueOf(retcode));    // 大小
        if (DebugConfig.enabled) {
            int eventCount = MonitorStats.getEventCount();
            int saveFileCount = MonitorStats.getSaveCount();
            int getFileCount = MonitorStats.getGetCount();
            int cacheCount = eventCache.size();

            Log.d("TagentManager", "event count " + eventCount + " save count " + saveFileCount + " get count " + getFileCount + "cache count " + cacheCount);

            // The four counters are added to the record and the success log only when saves are at
            // least as many as gets.
            if (saveFileCount >= getFileCount) {
                ruleData.put("ev_cnt", String.valueOf(eventCount));
                ruleData.put("sv_cnt", String.valueOf(saveFileCount));
                ruleData.put("get_cnt", String.valueOf(getFileCount));
                ruleData.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.writeLog("upl_suc.log", String.valueOf(eventCount) + "," + saveFileCount + "," + getFileCount + "," + cacheCount);
            }

            MonitorStats.writeLog("on_event.log", cacheCount);
            // After each result the save and get logs are written with 0 and the event log with
            // the current cache count.
            MonitorStats.writeLog("save_file.log", 0);
            MonitorStats.writeLog("get_file.log", 0);
        }
        ruleData.put("ev_ct", "monitor");
        ruleData.put("ev_ac", "upSuc");
    }
}
