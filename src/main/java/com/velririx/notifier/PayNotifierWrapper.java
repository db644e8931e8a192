/*
 * Wraps a caller's PayNotifier so payment results also reach plugins and clear the pending flags
 * on Payment. For every event, the wrapped notifier is told first. After that, AFTER_PAY is
 * dispatched with the matching PluginStatus and the order id, and the flag for that outcome is
 * cleared. One failure code with a non-empty message instead shows a dialog whose confirm button
 * exits the app.
 */
package com.velririx.notifier;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velririx.Payment;
import com.velririx.Sdk;
import com.velririx.apiadapter.channel.check.AlertDialog;
import com.velririx.apiadapter.channel.check.LimitAlertDialogLayout;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.PluginStatus;
import com.velririx.utility.SdkUtils;

public final class PayNotifierWrapper implements PayNotifier
{

    private static final String TAG = "BaseLib.BPN";
    /**
     * May be null; forwarding is then skipped but plugin dispatch still happens.
     */
    private PayNotifier notifier = null;

    public PayNotifierWrapper(PayNotifier notifier)
    {
        this.notifier = notifier;
    }

    /**
     * Unlike the login wrapper, the caller is notified before the trace is checked, so it hears
     * every failure, including the dialog case.
     */
    @Override
    public final void onFailed(final String orderId, String message, String trace)
    {

        Log.d(TAG, "=>BPN onFailed message = " + message + ", trace = " + trace);
        if (notifier != null)
        {
            notifier.onFailed(orderId, message, trace);
        }
        final Activity activity = Sdk.getInstance().getActivity();
        // A null, empty or case-insensitive "null" trace counts as a plain failure.
        if (trace == null || trace.equalsIgnoreCase("null") || TextUtils.isEmpty(trace))
        {
            PluginManager.getInstance().dispatch(PluginNode.AFTER_PAY, activity, PluginStatus.PAY_FAILED, orderId);
            clearPaymentState(activity);
            return;
        }
        // Code 1000 with a message shows a dialog whose confirm button exits the app
        if (trace.equals("1000"))
        {
            // The whole trace is compared to the code here, with no "key=" parsing. A missing or
            // "null" message falls back to a plain failure.
            if (message == null || message.equalsIgnoreCase("null") || TextUtils.isEmpty(message))
            {
                PluginManager.getInstance().dispatch(PluginNode.AFTER_PAY, activity, PluginStatus.PAY_FAILED, orderId);
                clearPaymentState(activity);
                return;
            }
            // In the dialog branch no PAY_FAILED dispatch happens and failedPending is left as it
            // is.
            activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {

                    LimitAlertDialogLayout view = new LimitAlertDialogLayout(Sdk.getInstance().getActivity());
                    // The message is shown in half-width form; the right button finishes the
                    // activity and exits the process.
                    view.setContent(SdkUtils.toHalfWidth(message));
                    view.showBottomBtns();
                    view.getRightBtn().setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            Sdk.getInstance().getActivity().finish();
                            System.exit(0);
                        }
                    });
                    // The dialog is created before the left button's listener is set, because that
                    // listener has to reference it.
                    final AlertDialog dialog = new AlertDialog(view)
                    {

                        @Override
                        public void onDismiss()
                        {

                        }
                    };
                    // The left button only dismisses the dialog, so the user can stay in the app.
                    view.getLeftBtn().setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            dialog.dismiss();
                        }
                    });
                    view.getRightBtn().setVisibility(View.VISIBLE);
                    // The dialog can also be cancelled; its onDismiss does nothing.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
            return;
        }
        // A trace with any other code reports an ordinary failure to plugins.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_PAY, Sdk.getInstance().getActivity(), PluginStatus.PAY_FAILED, orderId);
        clearPaymentState(activity);
    }

    /**
     * Clears Payment.failedPending if it is set; calling it again has no further effect.
     */
    private void clearPaymentState(Activity activity)
    {

        if (Payment.getInstance().failedPending)
        {
            Sdk.getInstance().getActivity();
            Payment.getInstance().failedPending = false;
        }
    }

    /**
     * The caller hears of success first, then plugins get PAY_SUCCESS with the order id, and then
     * successPending is cleared.
     */
    @Override
    public final void onSuccess(String orderId, String message, String trace)
    {

        Log.d(TAG, "=>BPN onSuccess");
        if (notifier != null)
        {
            notifier.onSuccess(orderId, message, trace);
        }
        final Activity activity = Sdk.getInstance().getActivity();
        PluginManager.getInstance().dispatch(PluginNode.AFTER_PAY, activity, PluginStatus.PAY_SUCCESS, orderId);
        if (Payment.getInstance().successPending)
        {
            Sdk.getInstance().getActivity();
            Payment.getInstance().successPending = false;
        }
    }

    /**
     * Same order as success: the caller, then PAY_CANCEL to plugins, then cancelPending is
     * cleared.
     */
    @Override
    public final void onCancel(String orderId)
    {

        Log.d(TAG, "=>BPN onCancel");
        if (notifier != null)
        {
            notifier.onCancel(orderId);
        }
        PluginManager.getInstance().dispatch(PluginNode.AFTER_PAY, Sdk.getInstance().getActivity(), PluginStatus.PAY_CANCEL, orderId);
        if (Payment.getInstance().cancelPending)
        {
            Sdk.getInstance().getActivity();
            Payment.getInstance().cancelPending = false;
        }
    }
}
