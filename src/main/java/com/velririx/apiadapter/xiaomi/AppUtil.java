/*
 * Diagnostic helper that only writes log lines and changes nothing. It reads the app's declared
 * Application class name and walks the current thread's stack frames. It logs whether any frame is
 * that class's onCreate method.
 */
package com.velririx.apiadapter.xiaomi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class AppUtil {

    private static final String TAG = "channel.xiaomi";

    /**
     * 检查当前堆栈是否位于 Application 的 onCreate 中，并输出日志
     */
    public static void checkStackTrace(Context context) {
        // 获取application 的名字
        String applicationClassName = "";
        try {
            // A missing package leaves the name empty; applicationInfo.className is null when the
            // manifest declares no Application class, and TextUtils.isEmpty treats both cases
            // alike below.
            applicationClassName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.className;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Log.d(TAG, "str========" + applicationClassName);
        if (TextUtils.isEmpty(applicationClassName)) {
            return;
        }
        // 获取当前堆栈信息
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            boolean inOnCreate = false;
            // Every frame up to and including the first match is logged; a match needs both the
            // exact class name and the method name onCreate.
            for (StackTraceElement ste : stackTrace) {
                Log.d(TAG, "stackTraceElement.getClassName():"+ste.getClassName()+"&&&stackTraceElement.getMethodName():"+ste.getMethodName());
                // 如果当前堆栈在 Application 的 onCreate 中
                if (TextUtils.equals(applicationClassName, ste.getClassName()) && TextUtils.equals("onCreate", ste
                        .getMethodName())) {
                    inOnCreate = true;
                    break;
                }
            }
            // The result is only logged; the method returns nothing.
            Log.d(TAG, "bool========" + inOnCreate);
        }
    }
}
