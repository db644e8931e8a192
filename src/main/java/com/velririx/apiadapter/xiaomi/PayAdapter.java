/*
 * Runs Xiaomi payments through MiCommplatform.miUniPay and reports the outcome twice. The outcome
 * goes to the platform's pay notifier, and Xiaomi is told through miReportOrder whether the order
 * was delivered. pay() stores the order in two fields, builds a MiBuyInfo from them and registers
 * a listener. The listener sorts Xiaomi's finish code into success, cancel or failure handlers,
 * which read the stored fields. A Xiaomi report is sent only when a pay notifier exists, and its
 * delivered flag is true only on success.
 */
package com.velririx.apiadapter.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.velririx.Platform;
import com.velririx.apiadapter.IPayAdapter;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.ex.ExCollector;
import com.velririx.ex.ExNode;
import com.velririx.ex.ExUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

public class PayAdapter implements IPayAdapter {

	private final String tag = "channel.xiaomi";
	/**
	 * Hold the data of the pay whose result is being handled, which all result methods read. Each
	 * result sets them back to its own pay, so a second pay before the first result arrives does
	 * not take the first result's order.
	 */
	private String orderID;
	private OrderInfo orderInfo;
	
    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

    public PayAdapter() { super(); }

	@Override
	public void pay(final Activity activity,
					final String orderId,
					String orderSign,
					final OrderInfo orderInfo,
					GameRoleInfo gameRoleInfo) {
        Log.d(tag, "pay");
		if (orderInfo == null) {
			// There is no order to report to Xiaomi, and the fields keep an earlier pay's order.
			if (Platform.getInstance().getPayNotifier() != null) {
				Platform.getInstance().getPayNotifier().onFailed(orderId, "支付失败,没有订单号", "");
			}
			return;
		}

		// Stored before the MiBuyInfo is built, because getOrderId reads these fields rather than
		// the parameters.
		this.orderID = orderId;
		this.orderInfo = orderInfo;

        try {
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            // getOrderId prefers the orderId argument, falling back to the order's cp id when it
            // is empty: orderId "" with cp id "A1" gives "A1".
            miBuyInfo.setCpOrderId(getOrderId());
            miBuyInfo.setCpUserInfo("");
            // The amount is narrowed to int, so an amount with a fraction, such as 6.9, becomes 6.
            miBuyInfo.setAmount((int) orderInfo.getAmount());

            // These reads need a non-null gameRoleInfo; otherwise the exception lands in the catch
            // below and is reported as a failed pay.
            Log.d(tag, "pay gameBalcance = " + gameRoleInfo.getGameBalance());
            Log.d(tag, "pay vipLevel = " + gameRoleInfo.getVipLevel());
            Log.d(tag, "pay roleLevel = " + gameRoleInfo.getGameRoleLevel());
            Log.d(tag, "pay partyName = " + gameRoleInfo.getPartyName());
            Log.d(tag, "pay roleName = " + gameRoleInfo.getGameRoleName());
            Log.d(tag, "pay roleId = " + gameRoleInfo.getGameRoleID());
            Log.d(tag, "pay serverName = " + gameRoleInfo.getServerName());

            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int errCode) {
                    PayAdapter.this.orderID = orderId;
                    PayAdapter.this.orderInfo = orderInfo;
                    // Code 0 means success and -18004 means cancel; -18006 and -18003 fail with
                    // the cp order id as the message, and any other code fails with a generic
                    // text.
                    switch (errCode) {
                        case 0:
                            paySuccessed();
                            break;
                        case -18004:
                            payCanceled();
                            break;
                        case -18006:
                        case -18003:
                            payFailed(orderInfo.getCpOrderID());
                            break;
                        default:
                            payFailed("pay failed, unkonw error");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // A failure while starting the pay is logged, sent to the error collector and passed
            // to the notifier, but it is not reported to Xiaomi through miReportOrder.
            Log.e(tag, "pay Exception");
            ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.PAY);
			
            if (Platform.getInstance().getPayNotifier() != null) {
                Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(),
                        Log.getStackTraceString(e));
            }
        }
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
	}

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Uses the same order id as the MiBuyInfo, so Xiaomi can match the report to the pay it
     * processed.
     */
    private void callMiReportOrder(boolean delivered) {
        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(getOrderId());
        reportOrder.setDelivery(delivered);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }

    @Override
    public String getPayParams() {
        return null;
    }

    public String getOrderId() {
	    // When orderID is empty, orderInfo must be non-null, or this line throws.
	    return TextUtils.isEmpty(orderID)? orderInfo.getCpOrderID() : orderID;
    }

	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (Platform.getInstance().getPayNotifier() != null) {
			// The notifier receives the platform order id, the game's cp order id and the order's
			// extra parameters.
			Platform.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
			// Reports the order as delivered; this runs only when a pay notifier exists.
			callMiReportOrder(true);
		}
	}

	public void payFailed(Throwable e) {
		Log.e(tag, "pay failed");
			
		// Prints the throwable through SdkAdapter's helper, and its message becomes the failure
		// text.
		SdkAdapter.printThrowableInfo(e);
		
		if (Platform.getInstance().getPayNotifier() != null) {
			Platform.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
			callMiReportOrder(false);
		}
	}

	public void payFailed(String msg) {
        Log.e(tag, "pay failed: " + msg);

		if (Platform.getInstance().getPayNotifier() != null) {
			Platform.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), msg == null ? "" : msg, "");
            callMiReportOrder(false);
		}
	}

	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (Platform.getInstance().getPayNotifier() != null) {
			Platform.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
			// A cancelled pay is reported to Xiaomi as not delivered.
			callMiReportOrder(false);
        }
	}
}
