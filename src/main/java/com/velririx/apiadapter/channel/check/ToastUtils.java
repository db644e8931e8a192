/*
 * Builds a long, centered toast whose view is a ToastTextView holding the message, and returns it
 * without showing it, so callers must call show on the UI thread.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtils {
    public static Toast makeToast(Context context, String message) {
        Toast toast = new Toast(context);
        ToastTextView textView = new ToastTextView(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        textView.setText(message);
        toast.setView(textView);
        return toast;
    }
}
