/*
 * Simulates a payment. pay records the order with ChannelChecker, stores it in fields, and then
 * runs a chain of dialogs, each opened when the previous one is dismissed. On the first pay only,
 * integration warnings from ChannelChecker are listed in an alert unless the show_alert_dialog
 * config is "false". A pay reminder follows when UiHelper says it should, and a final dialog with
 * success and failure buttons reports the result to the platform's pay notifier. The dialogs read
 * orderId, orderInfo and roleInfo from fields, so these must hold the current order until the
 * final dialog closes.
 */
package com.velririx.apiadapter.undefined;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.velririx.Platform;
import com.velririx.apiadapter.IPayAdapter;
import com.velririx.apiadapter.channel.check.AlertDialog;
import com.velririx.apiadapter.channel.check.AccessIssuesView;
import com.velririx.apiadapter.channel.check.ChannelChecker;
import com.velririx.apiadapter.channel.check.PayDialog;
import com.velririx.apiadapter.channel.check.PayAlertView;
import com.velririx.apiadapter.channel.check.UiHelper;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.utility.AppConfig;

import java.util.List;

public class PayAdapter implements IPayAdapter {
    private final String tag = "quicksdk apiadapter.undefined";
    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;
    private String orderId;
    private Activity activity;
    /**
     * Cleared on the first pay, so the warnings alert is offered at most once per adapter
     * instance, even when it is skipped.
     */
    private boolean firstPay = true;
    private UiHelper alertHelper;
    private PayDialog payDialog;

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(final Activity activity, String orderId, String orderSign, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(tag, "pay");
        ChannelChecker.getInstance().recordPay(orderId, orderInfo, roleInfo);
        // A new helper on each pay, bound to the current activity.
        alertHelper = new UiHelper(activity);
        this.activity = activity;
        this.orderId = orderId;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;

        if (firstPay) {
            firstPay = false;
            List<String> warnings = ChannelChecker.getInstance().getPayWarnings();
            // Any value other than the string "false", including a missing one, counts as showing
            // the alert.
            boolean showAlert = !"false".equals(AppConfig.getInstance().getConfigValue("show_alert_dialog"));

            if (!warnings.isEmpty() && showAlert) {
                AccessIssuesView issuesView = new AccessIssuesView(activity);
                issuesView.setIssues(warnings);

                // The pay reminder opens only after this alert is dismissed, so the two never
                // overlap.
                new AlertDialog(issuesView) {
                    @Override
                    public final void onDismiss() {
                        showPayAlertDialog(activity);
                    }
                }.show();
            } else {
                showPayAlertDialog(activity);
            }
        } else {
            showPayAlertDialog(activity);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        // charge only logs; no dialog or notifier call follows.
        Log.d(tag, "charge");
    }

    public void showPayAlertDialog(final Activity activity) {
        if (alertHelper.shouldShowPayAlert()) {
            new AlertDialog(new PayAlertView(activity)) {
                @Override
                public final void onDismiss() {
                    showPayDialog();
                }
            }.show();
            // The reminder is recorded as soon as it is shown, not when it is dismissed.
            alertHelper.markPayAlertShown();
        } else {
            showPayDialog();
        }
    }

    public void showPayDialog() {
        // Each call builds a new dialog. Every notifier call checks for null, so without a pay
        // notifier the buttons report nothing.
        payDialog =
            new PayDialog.Builder(activity).setTitle("QuickSDK支付")
                .setOrderInfo(orderInfo, roleInfo).setNegativeButton("失败",
                    new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Platform.getInstance().getPayNotifier() != null) {
                                // Failure reports the game's order ID with a fixed message and the
                                // text trace.
                                Platform.getInstance()
                                    .getPayNotifier()
                                    .onFailed(orderInfo.getCpOrderID(), "支付失败",
                                        "trace");
                            }
                        }
                    }).setPositiveButton("成功",
                    new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Platform.getInstance().getPayNotifier() != null) {
                                // Success reports the orderId passed to pay and the game's order
                                // ID, plus its extra parameters.
                                Platform.getInstance()
                                    .getPayNotifier()
                                    .onSuccess(orderId, orderInfo.getCpOrderID(),
                                        orderInfo.getExtrasParams());
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Cancelling reports only the game's order ID.
                public void onCancel(DialogInterface dialog) {
                    if (Platform.getInstance().getPayNotifier() != null) {
                        Platform.getInstance()
                            .getPayNotifier()
                            .onCancel(orderInfo.getCpOrderID());
                    }
                }
            }).create();
        payDialog.show();
    }
}
