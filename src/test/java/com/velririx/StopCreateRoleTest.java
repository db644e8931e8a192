/*
 * Checks what follows setGameRoleInfo for a user flagged to stop creating roles. In the first test
 * u1 logs in through Connect against a backend that flags the user and sets create times 120 and
 * 100. The role update then sends a checkInfo request carrying u1 and the role id r1, and raises a
 * dialog showing TIPS that closes when its labelled button is clicked. In the second test, u2 is
 * set directly. Unflagged, only updateGameRoleInfo is sent. Once flagged, with equal create times
 * of 100, checkInfo is sent but no dialog appears. Shared dialog state is reset before each role
 * update so only dialogs it raises are seen.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velririx.entity.UserInfo;
import com.velririx.net.Connect;
import com.velririx.notifier.LoginNotifierWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The qkfx plugin, registered by the channel config, on SET_GAME_ROLE. */
@RunWith(RobolectricTestRunner.class)
public class StopCreateRoleTest {
    /**
     * shows() compares this against whole TextView texts, so the dialog must show exactly this
     * string.
     */
    private static final String TIPS = "本服已停止创建角色";

    @Test
    public void aFlaggedUsersRoleCreatedAfterTheSystemShowsTheServersTips() throws Exception {
        Backend backend = new Backend();
        // The login answer flags the user and carries this value, which the user object later
        // returns from getStopCreateTime.
        backend.server.setStopCreateRole(true, "1700000000");
        // With the two times differing as 120 and 100 the tips appear, while the second test's
        // equal times give none.
        backend.server.setCreateTimes(120, 100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.getInstance().init(activity);
        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setToken("t1");
        Connect.getInstance().login(activity, user, new LoginNotifierWrapper(null));
        // Login completes off this thread, and User ends up holding this very UserInfo object.
        Backend.await(() -> User.getInstance().getUserInfo() == user);
        assertEquals("1700000000", user.getStopCreateTime());
        // Clears dialogs recorded so far, so the await below only matches one raised by the role
        // update.
        ShadowDialog.reset();

        User.getInstance().setGameRoleInfo(activity, Game.role(), false);
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), TIPS));
        assertTrue(backend.server.requests().stream().anyMatch(r -> r.path.equals("/v2/sys/checkInfo")
                && "u1".equals(r.fields.optString("uid")) && "r1".equals(r.fields.optString("gameRoleID"))));
        assertTrue(Backend.click(dialog.getWindow().getDecorView(), "关闭"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noRequestForAnUnflaggedUserAndNoTipsWhenTheTimesAreEqual() throws Exception {
        Backend backend = new Backend();
        backend.server.setCreateTimes(100, 100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.getInstance().init(activity);
        UserInfo user = new UserInfo();
        user.setUID("u2");
        User.getInstance().setUserInfo(user);
        ShadowDialog.reset();

        User.getInstance().setGameRoleInfo(activity, Game.role(), false);
        // The update request is awaited first, and settle() then gives the plugin time to send
        // checkInfo had it been going to.
        Backend.await(() -> backend.received("/v1/users/updateGameRoleInfo"));
        settle();
        assertFalse(backend.received("/v2/sys/checkInfo"));

        // Flags the same object User holds, which turns the check on for the next role update.
        user.setStopCreateRole(true);
        User.getInstance().setGameRoleInfo(activity, Game.role(), false);
        Backend.await(() -> backend.received("/v2/sys/checkInfo"));
        settle();
        // The reset earlier in this test cleared older dialogs, so null means checkInfo's answer
        // with equal times raised none.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Gives the plugin's own thread time to answer, then runs what it posted to the UI thread. */
    private static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly. A view
     * that is not a ViewGroup never enters the loop, because the instanceof test is part of the
     * loop condition.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
