package com.elsavia.tagent;

/**
 * Debug mode: logs each step and keeps the monitor stats. Off until a caller sets it.
 */
public final class DebugConfig {
    public static boolean enabled;
}
