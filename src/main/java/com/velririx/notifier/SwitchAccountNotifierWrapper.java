/*
 * Wraps a caller's SwitchAccountNotifier and logs each account-switch result. On success it stores
 * the new UserInfo in User before forwarding the event. Cancellation and failure are only logged
 * and forwarded. No plugin dispatch happens and no User flags change, unlike the login wrapper. A
 * null wrapped notifier is skipped.
 */
package com.velririx.notifier;

import android.util.Log;

import com.velririx.User;
import com.velririx.entity.UserInfo;

public final class SwitchAccountNotifierWrapper implements SwitchAccountNotifier
{

    private static final String TAG = "BaseLib.BSAN";
    private SwitchAccountNotifier notifier = null;

    public SwitchAccountNotifierWrapper(SwitchAccountNotifier notifier)
    {
        this.notifier = notifier;
    }

    @Override
    public final void onFailed(String message, String trace)
    {

        Log.d(TAG, "=>BSAN onFailed message = " + message + ", trace = " + trace);
        if (notifier != null)
        {
            notifier.onFailed(message, trace);
        }
    }

    @Override
    public final void onSuccess(UserInfo userInfo)
    {

        Log.d(TAG, "=>BSAN onSuccess");
        // Stored first, so the caller's callback runs after User already holds the switched
        // account.
        User.getInstance().setUserInfo(userInfo);
        if (notifier != null)
        {
            notifier.onSuccess(userInfo);
        }
    }

    @Override
    public final void onCancel()
    {

        Log.d(TAG, "=>BSAN onCancel");
        if (notifier != null)
        {
            notifier.onCancel();
        }
    }
}
