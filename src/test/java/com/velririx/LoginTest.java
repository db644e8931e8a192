/*
 * Drives the login flow through the check channel's dialogs with a Game: a typed name goes to
 * /v2/users/checkLogin, and the outcome reaches the game's login notifier. The tests cover an
 * empty name, success, and the fail and cancel paths. They also cover a server refusal that
 * reaches AFTER_LOGIN plugins too, and the 30001 refusal, which shows a LimitAlertDialogLayout
 * without telling the game.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.velririx.apiadapter.channel.check.AccessIssuesView;
import com.velririx.apiadapter.channel.check.InputDialog;
import com.velririx.apiadapter.channel.check.LimitAlertDialogLayout;
import com.velririx.apiadapter.channel.check.LoginAlertView;
import com.velririx.apiadapter.channel.check.LoginView;
import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.PluginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aTypedNameIsCheckedByTheServerAndReachesTheGame() throws Exception {
        Game game = new Game();
        User.getInstance().login(game.activity);

        // First login: the integration warnings, then the login requirements, then the dialog.
        assertTrue(Game.content(ShadowDialog.getLatestDialog()) instanceof AccessIssuesView);
        // Tapping the view with id 10004 closes the warnings and reveals the login requirements
        // notice.
        ShadowDialog.getLatestDialog().findViewById(10004).performClick();
        assertTrue(Game.content(ShadowDialog.getLatestDialog()) instanceof LoginAlertView);
        InputDialog dialog = Game.loginDialog();

        // An empty name is refused with a toast, and the dialog stays open.
        Game.enter(dialog, "");
        assertEquals("账号不能为空，请输入", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        Game.enter(dialog, "alice");
        // The server check is asynchronous, so the test waits for any login line before asserting
        // success.
        Backend.await(() -> game.last().startsWith("login."));
        assertEquals("login.success alice", game.last());
        assertFalse(dialog.isShowing());
        assertTrue(User.getInstance().isLogin(game.activity));
        // The uid sent to the server is the typed name.
        assertEquals("alice", game.backend.request("/v2/users/checkLogin").getString("uid"));

        // The next login dialog offers the name that logged in.
        User.getInstance().login(game.activity);
        assertEquals("alice", ((EditText) Game.loginDialog().findViewById(LoginView.ACCOUNT_ID)).getText().toString());
    }

    @Test
    public void failAndBackReachTheGame() throws Exception {
        Game game = new Game();
        User.getInstance().login(game.activity);
        InputDialog dialog = Game.loginDialog();
        // The assertion follows the click without waiting, so the fail button reports its fixed
        // message and trace synchronously and closes the dialog.
        Backend.click(dialog.getWindow().getDecorView(), "失败");
        assertEquals("login.failed 登录失败信息，正在测试登陆失败 登陆失败的trace", game.last());
        assertFalse(dialog.isShowing());

        User.getInstance().login(game.activity);
        Game.loginDialog().cancel();
        // Cancelling is reported as login.cancel once the main looper runs its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login.cancel", game.last());
        assertFalse(User.getInstance().isLogin(game.activity));
    }

    @Test
    public void aRefusalReachesTheGameThenThePluginsAndCode30001ShowsTheExitDialogInstead() throws Exception {
        Game game = new Game();
        PluginManager.getInstance().registerPlugin(PluginNode.AFTER_LOGIN, new IPlugin() {
            public void callPlugin(Object... args) {
                game.heard.add("plugin " + args[1]);
            }

            public void callPlugin(com.velririx.BaseCallBack callBack, Object... args) {
            }
        });
        // A refusal with code 2001 reaches the game as its message followed by "code=2001".
        game.backend.server.setAnswer("/v2/users/checkLogin", "{\"status\":false,\"code\":2001,\"message\":\"账号已冻结\"}");
        game.login("bob");
        // The plugin line comes after the notifier's, so once it is heard the failure is the
        // second-to-last line.
        Backend.await(() -> game.last().startsWith("plugin"));
        assertEquals("login.failed 账号已冻结 code=2001", game.heard.get(game.heard.size() - 2));
        assertEquals("plugin " + PluginStatus.LOGIN_FAILED, game.last());
        assertFalse(User.getInstance().isLogin(game.activity));

        game.backend.server.setAnswer("/v2/users/checkLogin", "{\"status\":false,\"code\":30001,\"message\":\"请更新游戏\"}");
        // Counting lines before this login shows that code 30001 tells the game nothing and shows
        // the limit dialog instead.
        int heardBefore = game.heard.size();
        User.getInstance().login(game.activity);
        Game.enter(Game.loginDialog(), "bob");
        Backend.await(() -> Game.content(ShadowDialog.getLatestDialog()) instanceof LimitAlertDialogLayout);
        assertEquals(heardBefore, game.heard.size());
    }

}
