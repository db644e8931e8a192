// Stand-in for the Xiaomi game SDK's billing and sign-in service. It charges nothing: a pay answers
// "cancelled" unless a test's own call set the code of that pay. Sign-in answers with the account
// set on it, and fails while none is set. Delivery reports are kept. A test may hold pays and answer
// them later, in order.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiCommplatform {
    /** The unpaid answer: the player cancelled. */
    private static final int PAY_CANCELED = -18004;
    private static final MiCommplatform instance = new MiCommplatform();

    /** Every delivery report received, oldest first. */
    public final List<MiReportOrder> reports = new CopyOnWriteArrayList<MiReportOrder>();
    private MiAccountInfo account;
    private int nextPayCode = PAY_CANCELED;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Code 0 with the account that was set; -1 and no account while none is set. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(account == null ? -1 : 0, account);
    }

    /** While a test sets it, each pay waits for answerHeldPay instead of answering at once. */
    public boolean holdPays;
    private final List<Runnable> heldPays = new CopyOnWriteArrayList<Runnable>();

    /** Answers with the code set for this pay; the pay after it is unpaid again. */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = nextPayCode;
        nextPayCode = PAY_CANCELED;
        Runnable answer = () -> listener.finishPayProcess(code);
        if (holdPays) {
            heldPays.add(answer);
        } else {
            answer.run();
        }
    }

    /** Answers the oldest held pay, as the player finishes it. */
    public void answerHeldPay() {
        heldPays.remove(0).run();
    }

    public void miReportOrder(MiReportOrder order) {
        reports.add(order);
    }

    /** The account that sign-in answers with; null makes sign-in fail. */
    public void setAccount(MiAccountInfo account) {
        this.account = account;
    }

    /** The code that the next pay answers with. */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }
}
