/*
 * Exercises the Xiaomi channel adapters through the SDK's entry points, setting and reading
 * MiCommplatform's account, pay code, held pays and report list. setUp creates a Backend and an
 * activity and turns every notifier event into a short string in heard, which most tests check
 * through its last entry. login() signs in account mi-7 through init and User.login and waits for
 * its notice. Pay tests go either through Payment or straight to PayAdapter, and check the newest
 * MiReportOrder for its order id and delivery flag. Real-name results reach the callback, the user
 * info and plugin 10086 only while a user is logged in.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.apiadapter.xiaomi.ActivityAdapter;
import com.velririx.apiadapter.xiaomi.ExtendAdapter;
import com.velririx.apiadapter.xiaomi.PayAdapter;
import com.velririx.apiadapter.xiaomi.SdkAdapter;
import com.velririx.apiadapter.xiaomi.UserAdapter;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.example.XiaomiStart;
import com.velririx.notifier.ExitNotifier;
import com.velririx.notifier.InitNotifier;
import com.velririx.notifier.LoginNotifier;
import com.velririx.notifier.LogoutNotifier;
import com.velririx.notifier.PayNotifier;
import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.utility.AdapterFactoryLoader;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Xiaomi channel, with the app as a Xiaomi build starts it. Surefire gives each test class its
 * own JVM, so the SDK's singletons load the channel that this class's app names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaomiStart.XiaomiApplication.class)
public class XiaomiChannelTest {
    /**
     * Events in arrival order; tests read the tail, because earlier events such as init and login
     * land here too.
     */
    private final List<String> heard = new ArrayList<String>();
    /**
     * A singleton, so its account, pay code and reports carry over between tests, which is why
     * tests compare report counts before and after instead of absolute sizes.
     */
    private final MiCommplatform mi = MiCommplatform.getInstance();
    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each notifier records only the events the tests assert on, and its other callbacks drop
        // theirs.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                heard.add("init");
            }

            public void onFailed(String message, String trace) {
            }
        });
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) {
                heard.add("login " + userInfo.getUID());
            }

            public void onCancel() {
            }

            public void onFailed(String message, String trace) {
                heard.add("login failed");
            }
        });
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String orderId, String cpOrderId, String extras) {
                heard.add("paid " + orderId + " " + cpOrderId);
            }

            public void onCancel(String cpOrderId) {
                heard.add("cancel " + cpOrderId);
            }

            public void onFailed(String cpOrderId, String message, String trace) {
                heard.add("failed " + cpOrderId + " " + message);
            }
        });
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                heard.add("logout");
            }

            public void onFailed(String message, String trace) {
            }
        });
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                heard.add("exit");
            }

            public void onFailed(String message, String trace) {
            }
        });
    }

    @Test
    public void theChannelConfigChoosesTheXiaomiAdapters() {
        IAdapterFactory factory = AdapterFactoryLoader.load();
        assertTrue(factory instanceof com.velririx.apiadapter.xiaomi.AdapterFactory);
        assertSame(SdkAdapter.getInstance(), factory.adtSdk());
        assertSame(UserAdapter.getInstance(), factory.adtUser());
        // The app's start handed its context to the Xiaomi activity adapter.
        assertNotEquals(0, ActivityAdapter.getResId("splash_img_0", "drawable"));
    }

    @Test
    public void initReachesTheInitNotifier() {
        Sdk.getInstance().init(activity);
        // heard holds nothing but init, so init raises no other notice.
        assertEquals(List.of("init"), heard);
    }

    @Test
    public void aXiaomiAccountIsCheckedByTheBackendThenLoggedIn() throws Exception {
        login();
        // The checkLogin request carries the Xiaomi uid and session as uid and token.
        JSONObject sent = backend.server.requests().stream()
                .filter(r -> r.path.equals("/v2/users/checkLogin")).findFirst().get().fields;
        assertEquals("mi-7", sent.getString("uid"));
        assertEquals("session-7", sent.getString("token"));
        // User holds the very object the Xiaomi user adapter reports.
        assertSame(UserAdapter.getInstance().getUserInfo(activity), User.getInstance().getUserInfo());
    }

    @Test
    public void aFailedXiaomiLoginReachesOnFailed() throws Exception {
        // With no account the Xiaomi login fails, and onFailed is reached before any checkLogin is
        // sent.
        mi.setAccount(null);
        Sdk.getInstance().init(activity);
        User.getInstance().login(activity);
        Backend.await(() -> heard.contains("login failed"));
        assertFalse(backend.received("/v2/users/checkLogin"));
    }

    @Test
    public void aPaidOrderReachesOnSuccessAndIsReportedDelivered() throws Exception {
        login();
        mi.setNextPayCode(0);
        // The SDK order id QK1 comes back through onSuccess next to cp-1, and the report is marked
        // delivered under QK1.
        Payment.getInstance().pay(activity, order("cp-1"), Game.role());
        Backend.await(() -> heard.stream().anyMatch(h -> h.startsWith("paid")));
        assertEquals("paid QK1 cp-1", heard.get(heard.size() - 1));
        assertReported("QK1", true);
    }

    @Test
    public void everyOtherPayCodeIsUnpaidAndReportedUndelivered() {
        // Paired by index: -18004 cancels, -18006 and -18003 fail with the cp order id as the
        // message, and 7 fails with the unknown-error text. Every one is reported under QK9 with
        // delivery false.
        int[] codes = {-18004, -18006, -18003, 7};
        String[] outcomes = {"cancel cp-2", "failed cp-2 cp-2", "failed cp-2 cp-2", "failed cp-2 pay failed, unkonw error"};
        for (int i = 0; i < codes.length; i++) {
            mi.setNextPayCode(codes[i]);
            // Calling the adapter directly with order id QK9 gives a result that is checked at
            // once, with no await.
            PayAdapter.getInstance().pay(activity, "QK9", "", order("cp-2"), Game.role());
            assertEquals(outcomes[i], heard.get(heard.size() - 1));
            assertReported("QK9", false);
        }
    }

    @Test
    public void withoutAnOrderIdTheReportCarriesTheCpOrderId() {
        mi.setNextPayCode(0);
        // An empty order id reaches onSuccess as empty, hence the double space in "paid  cp-3",
        // and the report falls back to cp-3.
        PayAdapter.getInstance().pay(activity, "", "", order("cp-3"), Game.role());
        assertEquals("paid  cp-3", heard.get(heard.size() - 1));
        assertReported("cp-3", true);
    }

    @Test
    public void eachResultKeepsItsOwnOrderAndANullOrderFailsAlone() {
        // Holding queues both pays, and each answerHeldPay releases one in order. The first is
        // paid and the second cancelled, each result keeping its own order id.
        mi.holdPays = true;
        mi.setNextPayCode(0);
        PayAdapter.getInstance().pay(activity, "QK5", "", order("cp-5"), Game.role());
        PayAdapter.getInstance().pay(activity, "QK6", "", order("cp-6"), Game.role());
        mi.holdPays = false;
        mi.answerHeldPay();
        assertEquals("paid QK5 cp-5", heard.get(heard.size() - 1));
        assertReported("QK5", true);
        mi.answerHeldPay();
        assertEquals("cancel cp-6", heard.get(heard.size() - 1));
        assertReported("QK6", false);

        // Counted before the null order, so the check below shows the null order made no report.
        int reports = mi.reports.size();
        PayAdapter.getInstance().pay(activity, "QK7", "", null, Game.role());
        // A null order fails at once, with QK7 passed where the cp order id goes and a fixed
        // message.
        assertEquals("failed QK7 支付失败,没有订单号", heard.get(heard.size() - 1));
        assertEquals(reports, mi.reports.size());
    }

    @Test
    public void aNullRoleFailsWithoutAskingXiaomi() {
        int reports = mi.reports.size();
        PayAdapter.getInstance().pay(activity, "QK9", "", order("cp-4"), null);
        // Only the prefix is checked, and the unchanged report count shows Xiaomi was never asked.
        assertTrue(heard.get(heard.size() - 1).startsWith("failed cp-4"));
        assertEquals(reports, mi.reports.size());
    }

    @Test
    public void realNameGoesToTheCallbackTheUserInfoAndPlugin10086UntilLogout() throws Exception {
        // Records each AT_CALL_EXTEND_FUNCTION call, where index 1 holds the function code and
        // index 2 an array whose first item is the user.
        final List<Object[]> pluginCalls = new ArrayList<Object[]>();
        PluginManager.getInstance().registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, new IPlugin() {
            public void callPlugin(Object... args) {
                pluginCalls.add(args);
            }

            public void callPlugin(BaseCallBack callBack, Object... args) {
            }
        });
        final List<Object> results = new ArrayList<Object>();
        BaseCallBack callBack = new BaseCallBack() {
            public void onSuccess(Object... args) {
                results.add(args[0]);
            }

            public void onFailed(Object... args) {
            }
        };
        login();
        UserInfo user = User.getInstance().getUserInfo();
        // Adult with age 20: the callback's JSON gets age 20 and realName true, while the user
        // info stores "1" and "18".
        ExtendAdapter.getInstance().setAdultChannel(true);
        ExtendAdapter.getInstance().setAgeChannel(20);

        Extend.getInstance().callFunctionWithParamsCallBack(activity, FuncType.REAL_NAME_REGISTER, callBack);
        JSONObject json = (JSONObject) results.get(0);
        assertEquals("mi-7", json.getString("uid"));
        assertEquals(20, json.getInt("age"));
        assertTrue(json.getBoolean("realName"));
        assertEquals("1", user.getRealName());
        assertEquals("18", user.getAge());
        Object[] last = pluginCalls.get(pluginCalls.size() - 1);
        assertEquals(10086, last[1]);
        assertSame(user, ((Object[]) last[2])[0]);

        // Not adult at 17 leaves "0" for both real name and age in the user info.
        ExtendAdapter.getInstance().setAdultChannel(false);
        ExtendAdapter.getInstance().setAgeChannel(17);
        Extend.getInstance().callFunction(activity, FuncType.REAL_NAME_REGISTER);
        assertEquals("0", user.getRealName());
        assertEquals("0", user.getAge());

        User.getInstance().logout(activity);
        int calls = pluginCalls.size();
        Extend.getInstance().callFunctionWithParamsCallBack(activity, FuncType.REAL_NAME_REGISTER, callBack);
        // After logout the callback is not called again, so results keeps its single entry.
        assertEquals(1, results.size());
        // Only the SDK's own plugin calls for 105 and 10087; no 10086.
        assertEquals(calls + 2, pluginCalls.size());
    }

    @Test
    public void logoutAndExitReachTheirNotifiers() throws Exception {
        login();
        User.getInstance().logout(activity);
        Sdk.getInstance().exit(activity);
        // Logout and exit arrive last and in that order, and both holders of the user are cleared.
        assertEquals(List.of("logout", "exit"), heard.subList(heard.size() - 2, heard.size()));
        assertNull(User.getInstance().getUserInfo());
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }

    /** Logs in the Xiaomi account mi-7 through the SDK. */
    private void login() throws Exception {
        mi.setAccount(new MiAccountInfo("mi-7", "Mi Player", "session-7"));
        Sdk.getInstance().init(activity);
        User.getInstance().login(activity);
        Backend.await(() -> heard.contains("login mi-7"));
    }

    /**
     * Checks the newest report for its cp order id and its delivery flag.
     */
    private void assertReported(String orderId, boolean delivery) {
        MiReportOrder report = mi.reports.get(mi.reports.size() - 1);
        assertEquals(orderId, report.getCpOrderId());
        assertEquals(delivery, report.isDelivery());
    }

    /**
     * Only the cp order id varies, with one Gem at amount 6 in every order.
     */
    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsID("gem");
        order.setGoodsName("Gem");
        order.setCount(1);
        order.setAmount(6);
        return order;
    }
}
