/*
 * Sets up a full game session for the integration tests. Constructing a Game clears the user and
 * the toolbar, installs a notifier of each kind on Platform that appends text lines to heard, then
 * calls Sdk.init and waits until the backend has the init request. The notifiers are set before
 * init so the init outcome itself is heard. Tests then drive the SDK's dialogs through the static
 * helpers, which find views in Robolectric's latest dialog, toast and window-manager state, and
 * read outcomes back from heard, often through last.
 */
package com.velririx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velririx.apiadapter.channel.check.FloatToolBar;
import com.velririx.apiadapter.channel.check.InputDialog;
import com.velririx.apiadapter.channel.check.LoginView;
import com.velririx.apiadapter.channel.check.SdkLabelView;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.notifier.ExitNotifier;
import com.velririx.notifier.InitNotifier;
import com.velririx.notifier.LoginNotifier;
import com.velririx.notifier.LogoutNotifier;
import com.velririx.notifier.PayNotifier;
import com.velririx.notifier.SwitchAccountNotifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: a game that has set every notifier, recording what each hears as a line such as
 * "login.success alice" or "pay.failed o1 msg 80000", and has called Sdk.init.
 */
public final class Game {
    /**
     * Field initializers run before the constructor body, so the backend exists before Sdk.init
     * sends its first request.
     */
    final Backend backend = new Backend();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A copy-on-write list lets await predicates stream over heard while a notifier adds to it,
     * without a ConcurrentModificationException.
     */
    final List<String> heard = new CopyOnWriteArrayList<String>();

    Game() throws Exception {
        // A new app run: no user, and the toolbar built anew on this activity.
        User.getInstance().setUserInfo(null);
        FloatToolBar.destroy();
        Platform platform = Platform.getInstance();
        platform.setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                hear("init.success");
            }

            public void onFailed(String message, String trace) {
                hear("init.failed " + message + " " + trace);
            }
        });
        platform.setLoginNotifier(account("login"));
        platform.setSwitchAccountNotifier(account("switch"));
        platform.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                // Records the user still held when logout succeeds, so a test can see whether the
                // user was cleared before the notifier ran.
                hear("logout.success " + User.getInstance().getUserInfo());
            }

            public void onFailed(String message, String trace) {
                hear("logout.failed " + message + " " + trace);
            }
        });
        platform.setPayNotifier(new PayNotifier() {
            public void onSuccess(String orderId, String cpOrderId, String extras) {
                hear("pay.success " + orderId + " " + cpOrderId + " " + extras);
            }

            public void onCancel(String orderId) {
                hear("pay.cancel " + orderId);
            }

            public void onFailed(String orderId, String message, String trace) {
                hear("pay.failed " + orderId + " " + message + " " + trace);
            }
        });
        platform.setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                hear("exit.success");
            }

            public void onFailed(String message, String trace) {
                hear("exit.failed " + message + " " + trace);
            }
        });
        Sdk.getInstance().init(activity);
        // The init request is sent asynchronously, so the constructor blocks until the backend has
        // received it.
        Backend.await(() -> backend.received("/v1/api/init"));
    }

    /** Closes the checker's notices until the login dialog shows, and returns it. */
    public static InputDialog loginDialog() {
        // Each pass taps the view with id 10004 on the topmost dialog and idles the main looper so
        // that the next dialog is shown. If no dialog is showing, the instanceof test fails and
        // the call on the null dialog throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        while (!(dialog instanceof InputDialog)) {
            dialog.findViewById(10004).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        return (InputDialog) dialog;
    }

    /** Types the name into the login dialog and taps 成功. */
    public static void enter(InputDialog dialog, String name) {
        ((EditText) dialog.findViewById(LoginView.ACCOUNT_ID)).setText(name);
        // Backend.click presses the button by its label within the dialog's decor view. LoginTest
        // shows that an empty name leaves the dialog open with a toast.
        Backend.click(dialog.getWindow().getDecorView(), "成功");
    }

    /** Logs in through the test channel's dialogs and waits for the game to hear of it. */
    void login(String name) throws InterruptedException {
        // Counting from the current size makes the wait ignore earlier login lines, so a repeat
        // login with the same outcome is still waited for.
        int before = heard.size();
        User.getInstance().login(activity);
        enter(loginDialog(), name);
        Backend.await(() -> heard.stream().skip(before).anyMatch(line -> line.startsWith("login.")));
    }

    /** The floating toolbar's button, while the toolbar shows. */
    static View toolbar() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window-manager shadow lists the views added straight to windows. The
        // toolbar is the one whose first child is an SdkLabelView, and that child is returned as
        // the button; null means the toolbar is not showing.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof SdkLabelView) {
                return ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    /** Opens the toolbar's menu and taps the item at position. */
    static void menu(int position) {
        // Clicking the toolbar opens a dialog whose ListView holds the menu. The looper is idled
        // so the item's action runs before returning, and this throws if the toolbar is not
        // showing.
        toolbar().performClick();
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(items).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view a dialog shows as its content. */
    static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest toast's text, for the SDK's own toast view too. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // When the toast's view is a TextView, as with the SDK's own toast, the text is read from
        // it; otherwise Robolectric's recorded toast text is returned.
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    String last() {
        // Returns the empty string when nothing has been heard, so startsWith checks in await
        // predicates do not throw before the first notifier call.
        return heard.isEmpty() ? "" : heard.get(heard.size() - 1);
    }

    /**
     * GameReportsTest reads these fixed values back in order: server 7 and s7, role r1 and hero,
     * level 12, vip 3, balance 100, party guild.
     */
    static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("7");
        role.setServerName("s7");
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        role.setGameUserLevel("12");
        role.setVipLevel("3");
        role.setGameBalance("100");
        role.setPartyName("guild");
        role.setRoleCreateTime("1700000000");
        return role;
    }

    /**
     * The values cp1 and x1 reappear in pay notifier lines such as "pay.success QK1 cp1 x1".
     */
    static OrderInfo order(double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp1");
        order.setGoodsID("g1");
        order.setGoodsName("Gems");
        order.setCount(1);
        order.setAmount(amount);
        order.setExtrasParams("x1");
        return order;
    }

    private void hear(String line) {
        heard.add(line);
    }

    /**
     * Shared by the login and switch-account notifiers, with the prefix telling them apart.
     * Success records the user's UID, which LoginTest shows to be the typed name, so "alice"
     * becomes "login.success alice".
     */
    private SwitchAccountNotifier account(final String prefix) {
        return new SwitchAccountNotifier() {
            public void onSuccess(UserInfo userInfo) {
                hear(prefix + ".success " + userInfo.getUID());
            }

            public void onCancel() {
                hear(prefix + ".cancel");
            }

            public void onFailed(String message, String trace) {
                hear(prefix + ".failed " + message + " " + trace);
            }
        };
    }
}
