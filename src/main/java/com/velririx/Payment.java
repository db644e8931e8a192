/*
 * Runs the game's purchase flow: pay checks that a user is logged in, fires the BEFORE_PAY plugin
 * hook and hands off to doPay. doPay normalises the order (mapped goods ID, default description,
 * per-unit price) and asks Connect to create a pay order. Connect reports back through an
 * anonymous PayNotifier. On success the order goes either to the channel adapter's pay call or,
 * for users flagged by getIsQGPay, to a plugin hook; cancel and failure are forwarded to the
 * platform-wide notifier. The public channelPaid flag is shared with Sdk, which reads it and
 * clears it on activity restart.
 */
package com.velririx;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.apiadapter.channel.check.AlertDialog;
import com.velririx.apiadapter.channel.check.LimitAlertDialogLayout;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.ex.ExCollector;
import com.velririx.ex.ExNode;
import com.velririx.ex.ExUtils;
import com.velririx.net.Connect;
import com.velririx.notifier.PayNotifier;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.SwitchActions;
import com.velririx.utility.AppConfig;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.GameInfoValidator;
import com.velririx.utility.SdkUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Payment {
    private static final String TAG = "BaseLib.Payment";

    private static Payment instance = null;

    /**
     * Channel adapter loaded once in the constructor; every channel pay call and the callback URL
     * come from its adtPay().
     */
    private IAdapterFactory adapterFactory = null;

    /**
     * Set to true when a success hands the order to the channel adapter; Sdk.onStop and
     * Sdk.onRestart read it, and onRestart then resets it to false.
     */
    public boolean channelPaid = false;
    private boolean firstPayPending = true;
    public boolean successPending = true;
    public boolean failedPending = true;
    public boolean cancelPending = true;
    public boolean unusedFlagB = true;
    public boolean unusedFlagC = true;
    public boolean unusedFlagD = true;

    /**
     * Creates the single instance lazily on the first call and returns the same one on every later
     * call.
     */
    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    private Payment() {
        adapterFactory = AdapterFactoryLoader.getAdapterFactory();
    }

    public void pay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo) {
        final UserInfo userInfo = User.getInstance().getUserInfo();
        // Without a logged-in user no order is created; the platform notifier, if one is set, gets
        // onFailed with the client order ID and an empty sign.
        if (userInfo == null) {
            if (Platform.getInstance().getPayNotifier() != null) {
                Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "用户未登录", "");
            }
            return;
        }

        // Plugins see the order before any normalisation in doPay changes its goods ID,
        // description or price.
        PluginManager.getInstance().callPlugin(PluginNode.BEFORE_PAY, activity, orderInfo, roleInfo, userInfo);

        if (firstPayPending) {
            firstPayPending = false;
        }
        doPay(activity, orderInfo, roleInfo, userInfo);
    }

    /**
     * Can be called directly with a user, which skips the login check and the BEFORE_PAY hook in
     * pay. Any exception from normalisation, role validation or createPayOrder is logged and
     * reported under ExNode.PAY instead of being thrown, and this catch block makes no notifier
     * callback.
     */
    public void doPay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo, final UserInfo userInfo) {
        try {
            PayNotifier notifier = new PayNotifier() {
                @Override
                public void onSuccess(String qkOrderID, String cpOrderId, String cpOrderSign) {
                    Log.d(TAG, "qk pay success, call channel pay");

                    if (successPending) {
                        successPending = false;
                    }

                    // This hook runs on every success, before the branch on getIsQGPay.
                    PluginManager.getInstance().callPlugin(
                            PluginNode.BEFOER_CHANNEL_PAY,
                            activity, userInfo,
                            orderInfo, roleInfo,
                            qkOrderID, cpOrderId, cpOrderSign);

                    // Non-QGPay users pay through the channel adapter; QGPay users instead get a
                    // second BEFOER_CHANNEL_PAY call carrying SWITCH_TO_PAY, and no channel pay
                    // call is made here.
                    if (!userInfo.getIsQGPay()) {
                        channelPaid = true;
                        // When trade_percent is configured the amount is scaled before channel
                        // pay, e.g. amount 6 with trade_percent 0.8 gives 4.8, formatted as
                        // "4.800" and stored back as 4.8.
                        if (!AppConfig.getInstance().getConfigValue("trade_percent").isEmpty()) {
                            double amount = orderInfo.getAmount() * Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent"));
                            // Locale.US fixes '.' as the decimal separator so Double.valueOf can
                            // parse the formatted text; the pattern keeps three decimals.
                            DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
                            orderInfo.setAmount(Double.valueOf(df.format(amount)));
                            Log.e("BaseLib", amount + "    " + Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent")) + "  " + orderInfo.getAmount());
                        }
                        adapterFactory.adtPay().pay(activity, qkOrderID, cpOrderSign, orderInfo, roleInfo);
                    } else {
                        PluginManager.getInstance().callPlugin(
                                PluginNode.BEFOER_CHANNEL_PAY,
                                activity,
                                SwitchActions.SWITCH_TO_PAY,
                                orderInfo, roleInfo,
                                userInfo,
                                qkOrderID,
                                cpOrderId, cpOrderSign);
                    }
                }

                @Override
                public void onCancel(String message) {
                    Log.d(TAG, "qk pay cancel");

                    if (cancelPending) {
                        cancelPending = false;
                    }

                    if (Platform.getInstance().getPayNotifier() != null) {
                        Platform.getInstance().getPayNotifier().onCancel(message);
                    }
                }

                @Override
                public void onFailed(String qkOrderID, String cpOrderId, String cpOrderSign) {
                    Log.d(TAG, "qk pay failed");

                    if (failedPending) {
                        failedPending = false;
                    }

                    // With sign 80001 a cancelable limit dialog shows the cpOrderId argument
                    // converted by toHalfWidth; with 80000 that argument is shown as a long toast.
                    // In every case, including other signs, the failure is then forwarded to the
                    // platform notifier.
                    if (cpOrderSign.equals("80001")) {
                        LimitAlertDialogLayout layout = new LimitAlertDialogLayout(activity);
                        layout.setContent(SdkUtils.toHalfWidth(cpOrderId));
                        final AlertDialog alertDialog = new AlertDialog(layout) {
                            @Override
                            public void onDismiss() {

                            }
                        };
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    } else if (cpOrderSign.equals("80000")) {
                        Toast.makeText(activity, cpOrderId, Toast.LENGTH_LONG).show();
                    }
                    if (Platform.getInstance().getPayNotifier() != null) {
                        Platform.getInstance().getPayNotifier().onFailed(qkOrderID, cpOrderId, cpOrderSign);
                    }
                }
            };

            // Stays empty unless the adapter returns a value other than null or the literal text
            // "null" in any letter case.
            String callbackURL = "";
            String callbackURLTmp = adapterFactory.adtPay().getPayParams();
            if (callbackURLTmp != null && !callbackURLTmp.equalsIgnoreCase("null")) {
                callbackURL = callbackURLTmp;
            }

            if (orderInfo != null) {
                // Goods IDs can be remapped by config: the trimmed ID is Base64-encoded to form
                // the config key, and the value stored there is Base64-decoded into the ID that is
                // sent. An empty or "0" result keeps the trimmed original.
                String product_id = orderInfo.getGoodsID().trim();
                String product_id_code = Base64.encodeToString(product_id.getBytes(), Base64.NO_WRAP);
                String mapped_product_id_code = AppConfig.getInstance().getConfigValue(product_id_code);
                String mapped_product_id = new String(Base64.decode(mapped_product_id_code, Base64.NO_WRAP));
                if (TextUtils.isEmpty(mapped_product_id) || "0".equalsIgnoreCase(mapped_product_id)) {
                    mapped_product_id = product_id;
                }
                orderInfo.setGoodsID(mapped_product_id);

                String orderInfoDesc = orderInfo.getGoodsDesc();
                // Used when the given description is null, empty or the text "null"; a count of 1
                // gives just the goods name, while a count of 60 gives "60" followed by the name.
                String defaultDesc = (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
                orderInfoDesc = (orderInfoDesc == null ||
                        orderInfoDesc.equalsIgnoreCase("null") ||
                        TextUtils.isEmpty(orderInfoDesc)) ? defaultDesc : orderInfoDesc;
                orderInfo.setGoodsDesc(orderInfoDesc);

                double total = orderInfo.getAmount();
                int orderCount = orderInfo.getCount();

                // Per-unit price, rounded half-up to two decimals and never below 1. For example,
                // total 30 and count 3 give 10.0, total 10 and count 3 give 3.33, and total 0.5
                // and count 1 give 0.5, which is raised to 1. A zero or negative total or count
                // leaves the price at 1.
                double price = 1;
                if (total > 0 && orderCount > 0) {
                    price = total / orderCount;
                    price = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (price < 1) {
                        price = 1;
                    }
                }
                orderInfo.setPrice(price);

            } else {
                Log.e("BaseLib.PUs", "=>checkOrderInfo, roleInfo null error");
            }

            // Runs after orderInfo has already been modified, so an exception here still leaves
            // those changes in place.
            GameInfoValidator.checkRoleInfo(roleInfo);

            // The outcome arrives through the notifier built above; its callbacks, not this
            // method, start channel pay or report failure.
            Connect.getInstance().createPayOrder(activity,
                    userInfo.getUID(),
                    userInfo.getUserName(),
                    userInfo.getToken(),
                    orderInfo, roleInfo,
                    callbackURL, notifier);
        } catch (Exception e) {
            Log.e(TAG, "=>doPay Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.PAY);
        }
    }
}
