package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elsavia.tool.DebugTrace;
import com.elsavia.tool.SharedPrefs;

/**
 * The config that each upload names, kept in the agent's preferences.
 */
final class ConfigStore {
    private static SharedPreferences prefs;

    static void init(Context context) {
        prefs = SharedPrefs.get(context);
    }

    static void setGameId(String gameId) {
        put("game_id", gameId);
    }

    static void setAppKey(String appKey) {
        put("app_key", appKey);
    }

    static void setRegion(String region) {
        put("region", region);
    }

    static void setChannel(String channel) {
        put("channel", channel);
    }

    static void setLogLevel(int logLevel) {
        DebugTrace.level = logLevel;
    }

    static String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Throws when the game id or app key is missing, so no upload goes out unnamed.
     */
    static void ensureReady() {
        if (TextUtils.isEmpty(get("game_id")) || TextUtils.isEmpty(get("app_key"))) {
            throw new IllegalStateException("game id and app key are needed to upload");
        }
    }

    private static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
