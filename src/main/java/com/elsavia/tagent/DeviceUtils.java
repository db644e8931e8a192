package com.elsavia.tagent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Device facts for events and uploads. refresh re-reads, before each upload, those that can
 * change while the game runs.
 */
final class DeviceUtils {
    static String deviceId = "";
    static String netType = "";

    /**
     * One key per distinct event: the label, then the data sorted by key, each field closed by a
     * backtick. For example, "login" with {a=1} gives "ev_lb=login`a=1`".
     */
    static String assembleEventParam(HashMap<String, String> data, String label) {
        StringBuilder builder = new StringBuilder("ev_lb=").append(label).append('`');
        List<String> keys = new ArrayList<String>(data.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            builder.append(key).append('=').append(data.get(key)).append('`');
        }
        return builder.toString();
    }

    static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    static void refresh(Context context) {
        deviceId = getDeviceId(context);
        netType = isNetworkConnected(context) ? activeNetwork(context).getTypeName() : "none";
    }

    /**
     * The Android id, or "" while the system has none.
     */
    static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
