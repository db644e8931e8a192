package com.elsavia.service.detect;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Collects once per start what the phone permission opens: whether a call is on, with the time
 * since the start and whether the app is in front.
 */
final class DeviceInfoCollector {
    interface CollectCallback {
        void onCollect(long interval, boolean isFrontEnd, boolean inCall);
    }

    private final Context context;

    DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Needs READ_PHONE_STATE, which the caller checks.
     */
    void start(long startTime, CollectCallback callback) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callback.onCollect(System.currentTimeMillis() - startTime,
                process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE);
    }
}
