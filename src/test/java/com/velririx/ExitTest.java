/*
 * Checks Sdk.exit both ways. With no channel dialog, exit releases the plugins and reports success
 * at once. With the channel dialog turned on from the toolbar, the cancel button, the back key and
 * the quit button each bring the game its result.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velririx.apiadapter.channel.check.ExitDialog;
import com.velririx.apiadapter.undefined.SdkAdapter;
import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void withoutAChannelDialogExitSucceedsAtOnceAfterThePluginsAreReleased() throws Exception {
        Game game = new Game();
        // With no channel dialog, exit goes straight through without asking.
        SdkAdapter.setChannelHasExitDialog(false);
        game.login("alice");
        PluginManager.getInstance().registerPlugin(PluginNode.AFTER_EXIT, new IPlugin() {
            public void callPlugin(Object... args) {
                game.heard.add("plugin after exit");
            }

            public void callPlugin(BaseCallBack callBack, Object... args) {
            }
        });

        Sdk.getInstance().exit(game.activity);

        // The plugin is heard second to last, so the plugins run before exit.success is told.
        assertEquals("plugin after exit", game.heard.get(game.heard.size() - 2));
        assertEquals("exit.success", game.last());
        assertNull(Game.toolbar());
        // Dispatching AFTER_EXIT again adds nothing, because exit released the plugin.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_EXIT);
        assertEquals("exit.success", game.last());
    }

    @Test
    public void theToolbarSwitchesOnTheChannelDialogWhoseButtonsAndBackReachTheGame() throws Exception {
        Game game = new Game();
        game.login("alice");
        // Menu item 3 turns the channel's exit dialog on.
        Game.menu(3);
        assertTrue(Platform.getInstance().isShowExitDialog());

        Sdk.getInstance().exit(game.activity);
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        Backend.click(dialog.getWindow().getDecorView(), "取消");
        assertEquals("exit.failed  ", game.last());

        int heard = game.heard.size();
        Sdk.getInstance().exit(game.activity);
        // Back cancels the dialog, and the failure reaches the game once the main looper is idled.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit.failed  ", game.heard.get(heard));
        heard = game.heard.size();

        Sdk.getInstance().exit(game.activity);
        Backend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertEquals("exit.success", game.last());
        // 退出 adds exactly one message, exit.success.
        assertEquals(heard + 1, game.heard.size());
    }
}
