/*
 * Drives PlatformState, the entry point a Unity game calls. It checks the reply strings collected
 * in UnityPlayer.messages and the requests the test backend records. One test runs init, login, an
 * account switch, logout and exit. The other sends pipe-split role records and pay strings, some
 * of them refused, and checks which ones reach a plugin and the backend, and with which values.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.velririx.Backend;
import com.velririx.Game;
import com.velririx.BaseCallBack;
import com.velririx.apiadapter.undefined.UserAdapter;
import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A Unity game's calls through PlatformState, and the messages it gets back. Each test ends with
 * exit, which lets the next one init again.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformStateTest {
    private Backend backend;
    private Activity activity;
    private final PlatformState unity = PlatformState.getInstance();

    /**
     * A new Backend per test restarts the test server and points the config at it, and clearing
     * messages makes the indices below start at 0.
     */
    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    @Test
    public void aGameIsRefusedBeforeInitThenLogsInSwitchesLogsOutAndExits() throws Exception {
        // Before init, login shows no dialog.
        unity.login(activity, null);
        assertNull(ShadowDialog.getLatestDialog());

        unity.init(activity, null);
        // await idles the main looper until the launch message has arrived.
        Backend.await(() -> UnityPlayer.messages.size() == 1);
        assertEquals("Launch.LaunchStart ds_android_cn3_public_p3|2|1|1.0.12", UnityPlayer.messages.get(0));

        unity.login(activity, null);
        Game.enter(Game.loginDialog(), "tester");
        Backend.await(() -> UnityPlayer.messages.size() == 2);
        assertEquals("PlatformCall.OnLoginSuccess OP_sdk_quick||tester||000000001||null||0", UnityPlayer.messages.get(1));

        // The test channel's toolbar menu, item 2.
        UserAdapter.getInstance().switchAccount(activity);
        // The switch opens the login dialog again, and the new name comes back in the reply.
        Game.enter(Game.loginDialog(), "second");
        Backend.await(() -> UnityPlayer.messages.size() == 3);
        assertEquals("PlatformCall.OnSwitchAccountSuccess SDK_ANDROID_FEILE_OPEN||second||000000001||null",
                UnityPlayer.messages.get(2));

        unity.logout(activity, null);
        // The logout reply is already there when logout returns, so no await is needed.
        assertEquals("PlatformCall.OnLogoutSuccess second", UnityPlayer.messages.get(3));
        exit();
        // The exit reply names the user who logged in last, second.
        assertEquals("PlatformCall.OnSDKExit second", UnityPlayer.messages.get(4));
    }

    @Test
    public void recordsAndPayMessagesAreParsedAndBadOnesRefused() throws Exception {
        unity.init(activity, null);
        unity.login(activity, null);
        Game.enter(Game.loginDialog(), "tester");
        Backend.await(() -> UnityPlayer.messages.size() == 2);
        final List<Object> creates = new ArrayList<Object>();
        // The SET_GAME_ROLE plugin records args[2] of each role submission it receives.
        PluginManager.getInstance().registerPlugin(PluginNode.SET_GAME_ROLE, new IPlugin() {
            public void callPlugin(Object... args) {
                creates.add(args[2]);
            }

            public void callPlugin(BaseCallBack callBack, Object... args) {
            }
        });

        // This six-field record has no server id and is refused: only the three later calls reach
        // the plugin and the backend.
        unity.submitExtraData("CreateRole", "12|hero|30|5000|3|s7");
        unity.submitExtraData("CreateRole", "12|hero|30|5000|3|s7|7");
        unity.submitExtraData("EnterGame", "12|hero|30|5000|3|s7|7");
        // LevelUp carries three extra fields; 990 and guild come back in the order's role info.
        unity.submitExtraData("LevelUp", "12|hero|31|5000|3|s7|7|990|guild|1700000000");
        // args[2] is true for the CreateRole record and false for EnterGame and LevelUp.
        assertEquals(List.of(true, false, false), creates);
        Backend.await(() -> requests("/v1/users/updateGameRoleInfo").size() == 3);
        // The fields map in order to role id, name, level, power, VIP level, server name and
        // server id. Sorting makes the check independent of the order in which the requests
        // arrive.
        assertEquals(List.of("12 hero 30 5000 3 s7 7", "12 hero 30 5000 3 s7 7", "12 hero 31 5000 3 s7 7"),
                requests("/v1/users/updateGameRoleInfo").stream().map(r -> r.optString("gameRoleID") + " "
                        + r.optString("gameRoleName") + " " + r.optString("gameRoleLevel") + " "
                        + r.optString("gameRolePower") + " " + r.optString("vipLevel") + " "
                        + r.optString("serverName") + " " + r.optString("serverID")).sorted().collect(Collectors.toList()));

        // The 12.5 order never reaches the backend; only o1 is sent, and the count is still 1
        // after exit.
        unity.pay(activity, "o2|p1|Gems|12.5|x|a_b_P9_c", null);
        unity.pay(activity, "o1|p1|Gems|648|x|a_b_P9_c", null);
        Backend.await(() -> !requests("/v1/order/orderpay").isEmpty());
        JSONObject order = requests("/v1/order/orderpay").get(0);
        // goods_id is P9, the third underscore part of extend, not the product id p1. The 648
        // comes back as count and as amount 6.48, and extras gets the _10003 suffix.
        assertEquals("o1 P9 Gems 648 a_b_P9_c_10003", order.getString("cp_order_id") + " " + order.getString("goods_id")
                + " " + order.getString("goods_name") + " " + order.getInt("count") + " " + order.getString("extras_params"));
        assertEquals(6.48, order.getDouble("amount"), 1e-6);
        // game_role_info is Base64 of JSON holding the role record as LevelUp left it.
        JSONObject role = new JSONObject(new String(java.util.Base64.getDecoder().decode(order.getString("game_role_info"))));
        assertEquals("990 guild", role.getString("game_role_balance") + " " + role.getString("party_name"));
        exit();
        assertEquals(1, requests("/v1/order/orderpay").size());
    }


    /** The game's own exit dialog, as the channel has none: 确定. */
    private void exit() {
        unity.exit(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the exit reply before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fields of every recorded request to path, in the order they were recorded.
     */
    private List<JSONObject> requests(String path) {
        return backend.server.requests().stream().filter(r -> r.path.equals(path)).map(r -> r.fields)
                .collect(Collectors.toList());
    }
}
