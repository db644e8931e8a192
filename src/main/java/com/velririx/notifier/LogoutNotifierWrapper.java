/*
 * Wraps a caller's LogoutNotifier to keep SDK state and plugins in step with logout results. On
 * success it clears the stored user info, forwards the event, dispatches AFTER_LOGOUT, and finally
 * resets the Connect singleton. On failure it forwards the event and then dispatches AFTER_LOGOUT
 * with LOGOUT_FAILED. A null wrapped notifier is skipped.
 */
package com.velririx.notifier;

import android.util.Log;

import com.velririx.Sdk;
import com.velririx.User;
import com.velririx.net.Connect;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.PluginStatus;

public final class LogoutNotifierWrapper implements LogoutNotifier
{

    private static final String TAG = "BaseLib.BLON";
    private LogoutNotifier notifier = null;

    public LogoutNotifierWrapper(LogoutNotifier notifier)
    {
        this.notifier = notifier;
    }

    @Override
    public final void onFailed(String message, String trace)
    {

        Log.d(TAG, "=>BLON onFailed message = " + message + ", trace = " + trace);
        if (notifier != null)
        {
            notifier.onFailed(message, trace);
        }
        PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGOUT, Sdk.getInstance().getActivity(), PluginStatus.LOGOUT_FAILED);
    }

    @Override
    public final void onSuccess()
    {

        Log.d(TAG, "=>BLON onSuccess");
        // User info is set to null before the wrapped callback or any plugin runs.
        User.getInstance().setUserInfo(null);
        if (notifier != null)
        {
            notifier.onSuccess();
        }
        // The success dispatch passes no PluginStatus, unlike the failure path.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGOUT, Sdk.getInstance().getActivity());
        // The connection is reset last, after the caller and the plugins have both been notified.
        Connect.getInstance().reset();
    }
}
