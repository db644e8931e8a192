/*
 * Runs one session through Sdk: an init call on the game's activity, a login, and a pay with no
 * role record set. It then opens the checker's report from toolbar menu item 0 and expects the
 * report to name the product code and key, the repeated init, the missing setGameRoleInfo call and
 * the order's cp id.
 */
package com.velririx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.velririx.apiadapter.channel.check.FloatToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The checker counts from the app's start, so this class runs its one test alone. */
@RunWith(RobolectricTestRunner.class)
public class CheckerTest {

    @Test
    public void theCheckReportShowsWhatReallyHappened() throws Exception {
        Game game = new Game();
        Sdk.getInstance().init(game.activity);
        game.login("alice");
        // After the toolbar is hidden, onResume must show it again.
        FloatToolBar.hide();
        Sdk.getInstance().onResume(game.activity);
        assertNotNull(Game.toolbar());

        Payment.getInstance().pay(game.activity, Game.order(6), Game.role());
        // The report is opened only after the test backend has the order request.
        Backend.await(() -> game.backend.received("/v1/order/orderpay"));
        Game.menu(0);

        String report = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(report, report.contains("productCode: 10001"));
        assertTrue(report, report.contains("productKey: k7Vd2Qx9"));
        assertTrue(report, report.contains("初始化被多次调用"));
        assertTrue(report, report.contains("setGameRoleInfo接口没有被调用"));
        assertTrue(report, report.contains("cpOrderId: cp1"));
    }
}
