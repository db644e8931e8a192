/*
 * Checks what User.setGameRoleInfo does with a role, with and without a logged-in user. With alice
 * logged in, the role is posted to the backend's updateGameRoleInfo path, with an empty server
 * name sent as "undefine". In both tests a toast names the role and the role reaches the plugin
 * registered on SET_GAME_ROLE. Each test records that plugin's arguments through plugin(), calls
 * setGameRoleInfo, then reads the backend's request log, the latest toast and the recorded calls.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velririx.entity.GameRoleInfo;
import com.velririx.plugin.IPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void theRoleIsCheckedSentRecordedAndHandedToThePlugins() throws Exception {
        Game game = new Game();
        final List<Object[]> pluginCalls = plugin();
        game.login("alice");
        GameRoleInfo role = Game.role();
        role.setServerName("");

        User.getInstance().setGameRoleInfo(game.activity, role, true);

        // The upload does not finish on the calling thread, so the request is awaited before it is
        // read.
        Backend.await(() -> game.backend.received("/v1/users/updateGameRoleInfo"));
        JSONObject sent = game.backend.request("/v1/users/updateGameRoleInfo");
        assertEquals("alice", sent.getString("uid"));
        assertEquals("hero", sent.getString("gameRoleName"));
        assertEquals("undefine", sent.getString("serverName"));
        assertEquals("12", sent.getString("gameRoleLevel"));
        assertTrue(Game.toast(), Game.toast().contains("GameRoleName: hero"));
        // The plugin gets the role object itself at index 1 and the boolean flag at index 2.
        assertSame(role, pluginCalls.get(0)[1]);
        assertEquals(true, pluginCalls.get(0)[2]);
    }

    @Test
    public void withNobodyLoggedInNothingIsSentButTheChannelGetsTheRole() throws Exception {
        Game game = new Game();
        final List<Object[]> pluginCalls = plugin();

        User.getInstance().setGameRoleInfo(game.activity, Game.role(), false);

        // A fixed sleep stands in for an await here, because the request is expected never to
        // arrive and there is nothing to wait on.
        Thread.sleep(200);
        assertFalse(game.backend.received("/v1/users/updateGameRoleInfo"));
        assertTrue(Game.toast(), Game.toast().contains("GameRoleName: hero"));
        // Exactly one call shows the plugin still gets the role when no user is logged in.
        assertEquals(1, pluginCalls.size());
    }

    /**
     * Registers a plugin whose callback-less callPlugin stores each argument array in the returned
     * list, while the callback overload does nothing.
     */
    private static List<Object[]> plugin() {
        final List<Object[]> calls = new ArrayList<Object[]>();
        com.velririx.plugin.PluginManager.getInstance().registerPlugin(com.velririx.plugin.PluginNode.SET_GAME_ROLE, new IPlugin() {
            public void callPlugin(Object... args) {
                calls.add(args);
            }

            public void callPlugin(BaseCallBack callBack, Object... args) {
            }
        });
        return calls;
    }
}
