/*
 * Gates Android logging behind the public static enabled flag. Each level method turns a null
 * message into an empty string and forwards it to the matching android.util.Log call only when
 * logging is enabled; otherwise it logs nothing and returns -1.
 */
package com.velririx.utility;

import android.util.Log;

public final class Logger {

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean enabled;
    
    /**
     * Returned when logging is off, which sets it apart from the value Log returns after writing.
     */
    private static final int NO_RESULT = -1;

    private static int info(String tag, String message) {
        if (message == null) {
            message = "";
        }

        int result = NO_RESULT;
        if (enabled) {
            result = Log.i(tag, message);
        }

        return result;
    }
    
    public static int debug(String tag, String message) {
        if (message == null) {
            message = "";
        }

        int result = NO_RESULT;
        if (enabled) {
            result = Log.d(tag, message);
        }

        return result;
    }
    
    private static int warn(String tag, String message) {
        if (message == null) {
            message = "";
        }

        int result = NO_RESULT;
        if (enabled) {
            result = Log.w(tag, message);
        }

        return result;
    }
    
    public static int error(String tag, String message) {
        if (message == null) {
            message = "";
        }

        int result = NO_RESULT;
        if (enabled) {
            result = Log.e(tag, message);
        }

        return result;
    }
    

}
