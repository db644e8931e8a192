package com.elsavia.tool;

import android.util.Log;

/**
 * Debug-priority traces, dropped when level (an Android log priority) is above DEBUG.
 */
public final class DebugTrace {
    public static int level = Log.DEBUG;

    public static void log(String message) {
        log("DebugTrace", message);
    }

    public static void log(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
