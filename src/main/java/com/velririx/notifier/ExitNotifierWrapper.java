/*
 * Wraps an ExitNotifier so the SDK reacts to exit results before the caller does. On success it
 * dispatches the AFTER_EXIT plugin node and releases the PluginManager, then forwards the event.
 * On failure it only logs and forwards. A null wrapped notifier is accepted and simply skipped.
 */
package com.velririx.notifier;

import android.util.Log;

import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;

public final class ExitNotifierWrapper implements ExitNotifier
{

    private static final String TAG = "BaseLib.BEN";
    private ExitNotifier notifier = null;

    public ExitNotifierWrapper(ExitNotifier notifier)
    {
        this.notifier = notifier;
    }

    @Override
    public final void onFailed(String message, String trace)
    {

        Log.d(TAG, "=>BEN onFailed message = " + message + ", trace = " + trace);
        if (notifier != null)
        {
            notifier.onFailed(message, trace);
        }

    }

    @Override
    public final void onSuccess()
    {

        Log.d(TAG, "=>BEN onSuccess");
        // Plugins run and the manager is released before the caller hears of success.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_EXIT);
        PluginManager.getInstance().release();
        if (notifier != null)
        {
            notifier.onSuccess();
        }

    }
}
