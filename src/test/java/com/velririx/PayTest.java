/*
 * Drives Payment.pay through a Game. Before login, pay fails at once. After login, the order
 * request to /v1/order/orderpay is followed by the check channel's pay dialog, whose buttons and
 * cancel reach the pay notifier and the AFTER_PAY plugins. The second test traces how the sent
 * order is derived from the goods mapping, the description fallback, the unit price and the trade
 * percent under a decimal-comma locale. The third test covers refusals by codes 80001 and 80000.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.velririx.apiadapter.channel.check.AccessIssuesView;
import com.velririx.apiadapter.channel.check.LimitAlertDialogLayout;
import com.velririx.apiadapter.channel.check.PayDialog;
import com.velririx.apiadapter.channel.check.PayAlertView;
import com.velririx.entity.OrderInfo;
import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.PluginStatus;
import com.velririx.utility.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void anOrderIsAskedForThenThePayDialogReportsToTheGame() throws Exception {
        Game game = new Game();
        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        // Without a logged-in user, pay reports failure synchronously with an empty trace, hence
        // the trailing space.
        assertEquals("pay.failed cp1 用户未登录 ", game.last());

        game.login("alice");
        List<String> plugin = new ArrayList<String>();
        PluginManager.getInstance().registerPlugin(PluginNode.AFTER_PAY, new IPlugin() {
            public void callPlugin(Object... args) {
                plugin.add(args[1] + " " + args[2]);
            }

            public void callPlugin(com.velririx.BaseCallBack callBack, Object... args) {
            }
        });
        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        // The order request is asynchronous; the first dialog shown after it is an AlertDialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof com.velririx.apiadapter.channel.check.AlertDialog);
        // The first pay shows the pay warnings, then the pay requirements, then the pay dialog.
        assertTrue(Game.content(ShadowDialog.getLatestDialog()) instanceof AccessIssuesView);
        close();
        assertTrue(Game.content(ShadowDialog.getLatestDialog()) instanceof PayAlertView);
        close();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        Backend.click(pay.getWindow().getDecorView(), "成功");
        // The success line carries order id QK1, the cp order id and the extras x1, and the
        // AFTER_PAY plugin gets the pay status with the same order id.
        assertEquals("pay.success QK1 cp1 x1", game.last());
        assertEquals(List.of(PluginStatus.PAY_SUCCESS + " QK1"), plugin);

        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        // Later pays show no notices, so waiting for a dialog other than the first pay dialog
        // finds the new pay dialog directly.
        Backend.await(() -> ShadowDialog.getLatestDialog() != pay);
        Backend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "失败");
        assertEquals("pay.failed cp1 支付失败 trace", game.last());

        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        Backend.await(() -> ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the pay dialog is reported as pay.cancel with the cp order id once the looper
        // idles.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay.cancel cp1", game.last());
    }

    @Test
    public void theOrderFollowsTheGoodsMappingTheDescriptionFallbackTheUnitPriceAndTradePercent() throws Exception {
        // A device whose numbers are written with a decimal comma.
        Locale.setDefault(Locale.GERMANY);
        Game game = new Game();
        game.login("alice");
        // Goods mapping keys and values are stored Base64 encoded; this entry maps g1 to
        // mapped.g1.
        AppConfig.getInstance().addConfigValue(Base64.encodeToString("g1".getBytes(), Base64.NO_WRAP),
                Base64.encodeToString("mapped.g1".getBytes(), Base64.NO_WRAP));
        AppConfig.getInstance().addConfigValue("trade_percent", "0.7");
        OrderInfo order = Game.order(10);
        order.setCount(3);
        // A description holding the literal string "null" is replaced by the count plus the goods
        // name, so 3 and Gems give "3Gems".
        order.setGoodsDesc("null");

        Payment.getInstance().pay(game.activity, order, Game.role());
        Backend.await(() -> game.backend.received("/v1/order/orderpay"));

        JSONObject sent = game.backend.request("/v1/order/orderpay");
        assertEquals("mapped.g1", sent.getString("goods_id"));
        assertEquals("3Gems", sent.getString("goods_desc"));
        // The price is the unit price, 10 / 3 rounded to 3.33, and getDouble reads it back despite
        // the German locale. The amount is 10 × 0.7 = 7.
        assertEquals(3.33, sent.getDouble("price"), 0.0001);
        assertEquals(7.0, sent.getDouble("amount"), 0.0001);
        // Resets trade_percent and the locale so later tests do not inherit them.
        AppConfig.getInstance().addConfigValue("trade_percent", "");
        Locale.setDefault(Locale.US);
    }

    @Test
    public void aRefusalShowsItsTextByCodeAndTellsTheGame() throws Exception {
        Game game = new Game();
        game.login("alice");
        game.backend.server.setAnswer("/v1/order/orderpay", "{\"status\":false,\"code\":80001,\"message\":\"今日充值已达上限\"}");
        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        Backend.await(() -> game.last().startsWith("pay."));
        // Code 80001 reports both the message and the code to the game and shows a
        // LimitAlertDialogLayout; hideExitButton sets its right button to GONE.
        assertEquals("pay.failed cp1 今日充值已达上限 80001", game.last());
        LimitAlertDialogLayout limit = (LimitAlertDialogLayout) Game.content(ShadowDialog.getLatestDialog());
        limit.hideExitButton();
        assertEquals(View.GONE, limit.getRightBtn().getVisibility());

        game.backend.server.setAnswer("/v1/order/orderpay", "{\"status\":false,\"code\":80000,\"message\":\"未成年禁止充值\"}");
        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        Backend.await(() -> game.last().contains("80000"));
        // Code 80000 reports the same way, but shows the message as a toast.
        assertEquals("pay.failed cp1 未成年禁止充值 80000", game.last());
        assertEquals("未成年禁止充值", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the view with id 10004 on the top dialog and idles the looper so the next notice is
     * shown.
     */
    private static void close() {
        ShadowDialog.getLatestDialog().findViewById(10004).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
