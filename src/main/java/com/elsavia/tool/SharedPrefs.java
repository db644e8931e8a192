/*
 * Opens the agent's private preferences file by one fixed name, the same file for every context.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own preferences file.
 */
public final class SharedPrefs {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("elsavia_tagent", Context.MODE_PRIVATE);
    }
}
