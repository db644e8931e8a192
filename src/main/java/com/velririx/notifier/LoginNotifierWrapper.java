/*
 * Wraps a caller's LoginNotifier so that login results also update SDK state and reach plugins.
 * Success stores the UserInfo in User, dispatches AFTER_LOGIN with LOGIN_SUCCESS, forwards the
 * event, and then queues a background task. Cancellation forwards the event and dispatches
 * LOGIN_CANCEL. Failure parses a code out of the trace string. One code shows a blocking dialog
 * instead of reporting. Every other failure is forwarded and dispatched as LOGIN_FAILED. Each path
 * clears a different User flag after dispatching.
 */
package com.velririx.notifier;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velririx.Sdk;
import com.velririx.User;
import com.velririx.apiadapter.channel.check.AlertDialog;
import com.velririx.apiadapter.channel.check.LimitAlertDialogLayout;
import com.velririx.buildinfo.BuildInfo;
import com.velririx.entity.UserInfo;
import com.velririx.ex.ExUtils;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.PluginStatus;
import com.velririx.utility.AppConfig;
import com.velririx.utility.SdkUtils;
import com.velririx.utility.ThreadPoolManager;

public final class LoginNotifierWrapper implements LoginNotifier
{

    private static final String TAG = "BaseLib.BLIN";
    /**
     * May be null; events are then handled internally but not forwarded.
     */
    private LoginNotifier notifier = null;

    public LoginNotifierWrapper(LoginNotifier notifier)
    {
        this.notifier = notifier;
    }

    /**
     * The trace is read as "key=code"; a null, empty or case-insensitive "null" trace, or one
     * without '=', falls straight to the ordinary failure path.
     */
    @Override
    public final void onFailed(String message, String trace)
    {

        Log.d(TAG, "=>BLIN onFailed message = " + message + ", trace = " + trace);
        final Activity activity = Sdk.getInstance().getActivity();
        if (trace == null || trace.equalsIgnoreCase("null") || TextUtils.isEmpty(trace))
        {
            if (notifier != null)
            {
                // Here the caller is told first, then plugins get LOGIN_FAILED; the same order
                // holds in every non-dialog branch.
                notifier.onFailed(message, trace);
            }
            PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED);
            if (User.getInstance().loginEnabled)
            {
                Sdk.getInstance().getActivity();
                User.getInstance().loginEnabled = false;
            }
            return;
        }
        int index = trace.indexOf("=");
        if (index == -1)
        {
            if (notifier != null)
            {
                notifier.onFailed(message, trace);
            }
            PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED);
            if (User.getInstance().loginEnabled)
            {
                Sdk.getInstance().getActivity();
                User.getInstance().loginEnabled = false;
            }
            return;
        }
        // Takes everything after the first '=': "err=30001" gives "30001", and "a=b=c" gives
        // "b=c".
        String code = trace.substring(index + 1, trace.length());
        // Code 30001 with a message shows a dialog whose confirm button exits the app
        if (code.equals("30001"))
        {
            // Without a usable message there is nothing to show, so the code falls back to an
            // ordinary failure report.
            if (message == null || message.equalsIgnoreCase("null") || TextUtils.isEmpty(message))
            {
                if (notifier != null)
                {
                    notifier.onFailed(message, trace);
                }
                PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED);
                if (User.getInstance().loginEnabled)
                {
                    Sdk.getInstance().getActivity();
                    User.getInstance().loginEnabled = false;
                }
                return;
            }
            // Dialog views must be built on the UI thread. In this branch the wrapped notifier is
            // not called and no AFTER_LOGIN dispatch happens.
            activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {

                    LimitAlertDialogLayout view = new LimitAlertDialogLayout(Sdk.getInstance().getActivity());
                    // The message is converted to half-width characters before it is displayed.
                    view.setContent(SdkUtils.toHalfWidth(message));
                    view.showBottomBtns();
                    view.getRightBtn().setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            // The confirm button finishes the current activity and then ends the
                            // process with status 0.
                            Sdk.getInstance().getActivity().finish();
                            System.exit(0);
                        }
                    });
                    // Only the confirm button remains, so the dialog offers no in-dialog way to
                    // continue.
                    view.getLeftBtn().setVisibility(View.GONE);
                    view.getLine().setVisibility(View.GONE);
                    AlertDialog dialog = new AlertDialog(view)
                    {

                        @Override
                        public void onDismiss()
                        {

                        }
                    };
                    // The dialog can still be dismissed by cancel; its onDismiss does nothing.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
            return;
        }
        if (notifier != null)
        {
            notifier.onFailed(message, trace);
        }
        PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED);
        if (User.getInstance().loginEnabled)
        {
            Sdk.getInstance().getActivity();
            User.getInstance().loginEnabled = false;
        }
    }

    /**
     * Stores the user first, so plugins and the caller both run after User holds the new UserInfo.
     */
    @Override
    public final void onSuccess(UserInfo userInfo)
    {

        Log.d(TAG, "=>BLIN onSuccess");
        User.getInstance().setUserInfo(userInfo);
        Activity activity = Sdk.getInstance().getActivity();
        // Plugins receive the UserInfo together with LOGIN_SUCCESS before the caller is notified.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, userInfo);
        if (User.getInstance().paymentEnabled)
        {
            Sdk.getInstance().getActivity();
            User.getInstance().paymentEnabled = false;
        }
        if (notifier != null)
        {
            notifier.onSuccess(userInfo);
        }
        // Runs after the caller's callback, so the queued work starts only once onSuccess has
        // returned.
        clearLoginState(activity);
    }

    /**
     * A null activity is logged and ignored. Otherwise a task is queued on the shared thread pool,
     * and any exception thrown while submitting it is printed rather than propagated.
     */
    private void clearLoginState(final Activity activity)
    {

        try
        {
            if (activity == null)
            {
                Log.e(TAG, "=>CLR but activity is null error");
                return;
            }
            ThreadPoolManager.getInstance().execute(new Runnable()
            {

                @Override
                public void run()
                {

                    // String.valueOf turns the channel type into text on the worker thread.
                    String channelType = String.valueOf(AppConfig.getInstance().getChannelType());
                    // The outcome of this check is not used
                    if (channelType != null && !TextUtils.isEmpty(channelType) && BuildInfo.runtimeStateA != null && TextUtils.isEmpty(BuildInfo.runtimeStateA))
                    {
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Submission failures are swallowed here, so onSuccess never throws from this step.
            ExUtils.printThrowableInfo(e);
        }
    }

    /**
     * Forwards the cancellation before plugins receive LOGIN_CANCEL, then clears User.sdkEnabled
     * if it is set.
     */
    @Override
    public final void onCancel()
    {

        Log.d(TAG, "=>BLIN onCancel");
        if (notifier != null)
        {
            notifier.onCancel();
        }
        PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, Sdk.getInstance().getActivity(), PluginStatus.LOGIN_CANCEL);
        if (User.getInstance().sdkEnabled)
        {
            Sdk.getInstance().getActivity();
            User.getInstance().sdkEnabled = false;
        }
    }
}
