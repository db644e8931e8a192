/*
 * Runs the SDK through one whole game session under Robolectric, the way a device would start it.
 * Before any SDK screen opens, it sets up the host: a signed package, the game activity registered
 * for the MAIN action, and the SDK's config pointed at a backend started on this machine. Then it
 * goes through splash, privacy prompt, game activity, login, role report, payment, logout and
 * exit, in that order. Between steps, waitFor polls for a visible effect, such as a
 * UnityPlayer.messages count, a backend path or a dialog type, while idling the main looper. logIn
 * and pay are protected so that a channel subclass can replace the dialog taps.
 */
package com.velririx.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.Listener;
import com.unity3d.player.PlatformState;
import com.unity3d.player.UnityPlayer;
import com.velririx.SplashActivity;
import com.velririx.apiadapter.channel.check.InputDialog;
import com.velririx.apiadapter.channel.check.PayDialog;
import com.velririx.apiadapter.channel.check.LoginView;
import com.velririx.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Starts the SDK under Robolectric the way Android does, and does the host's part: the game's main
 * activity, the backend, and the taps a player makes. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** The game's main activity for game.intent.action.qk.MAIN, as a Unity game has it. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            step("game activity calls PlatformState.init");
            // The callbacks are empty: start learns that init has finished by waiting for the
            // first entry in UnityPlayer.messages.
            PlatformState.getInstance().init(this, new Listener.InitListener() {
                public void onInitSuccess(String appId) {
                }

                public void onInitFailed() {
                }

                public void onLogoutSuccess() {
                }

                public void onSwitchAccountSuccess(String openId) {
                }

                public void onSwitchAccountFailed(int error) {
                }
            });
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The product code is read from AppConfig before the host setup below changes any config.
        step("application " + app.getClass().getName() + " up, product " + AppConfig.getInstance().getProductCode());

        // The host: a signed install, the backend on this machine, the game's activity registered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a1b2c3d")};
        // The backend gets the same product key that the SDK reads from AppConfig.
        BackendStandIn backend = new BackendStandIn(AppConfig.getInstance().getProductKey());
        String url = backend.start();
        // The URL from start becomes the only api server and the dataPut value, so the SDK's
        // requests under those keys reach the local backend.
        AppConfig.getInstance().addConfigArrays("api_servers", Collections.singletonList(url));
        AppConfig.getInstance().addConfigValue("dataPut", url);
        ComponentName gameActivity = new ComponentName(app, GameActivity.class);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(gameActivity);
        IntentFilter filter = new IntentFilter("game.intent.action.qk.MAIN");
        // Android matches implicit activity intents only against filters carrying the DEFAULT
        // category, so without it resolveActivity below would find nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(gameActivity, filter);

        // The activity is only created here, so the splash image can be logged before and after
        // start, resume and visible, which shows any drawable change.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        // With a null text, find returns the first ImageView met in a depth-first walk of the
        // decor view.
        ImageView image = (ImageView) find(splash.get().getWindow().getDecorView(), ImageView.class, null);
        step("splash shows " + imageName(image));
        splash.start().resume().visible();
        step("splash shows " + imageName(image));

        // The privacy prompt is taken to be the latest dialog shown once the splash is visible.
        Dialog prompt = ShadowDialog.getLatestDialog();
        step("privacy prompt: " + ((TextView) find(prompt.getWindow().getDecorView(), TextView.class, null)).getText());
        // Taps the view whose text is exactly 同意. If there is none, find returns null and this
        // call throws.
        find(prompt.getWindow().getDecorView(), TextView.class, "同意").performClick();
        step("privacy prompt accepted");

        // Robolectric records started activities instead of launching them, so the intent sent
        // after the tap is read back here.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        step("splash starts " + next.getAction());
        String activityName = app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        // setup runs create, start, resume and visible, so GameActivity.onCreate calls init.
        // asSubclass throws if the resolved activity is not a GameActivity.
        GameActivity game = Robolectric.buildActivity(Class.forName(activityName).asSubclass(GameActivity.class), next).setup().get();
        waitFor(() -> UnityPlayer.messages.size() == 1);

        PlatformState state = PlatformState.getInstance();
        step("game logs in");
        logIn(game, "player1");
        // A successful login adds the second message to UnityPlayer.messages.
        waitFor(() -> UnityPlayer.messages.size() == 2);
        step("game reports EnterGame");
        // The role fields are one pipe-separated string, in the order the SDK parses them.
        state.submitExtraData("EnterGame", "1001|hero|12|3000|3|s7|7|100|guild|1700000000");
        waitFor(() -> requested(backend, "/v1/users/updateGameRoleInfo"));
        step("game pays 648");
        pay(game, "o1|p1|Gems|648|x|a_b_P9_c");
        waitFor(() -> requested(backend, "/v1/order/orderpay"));
        step("game logs out");
        state.logout(game, null);
        step("game exits");
        state.exit(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Only the framework AlertDialog is answered here. If the channel shows no such dialog,
        // the run goes on without a tap.
        if (ask instanceof android.app.AlertDialog && ask.isShowing()) {
            step("game asks: " + shadowOf((android.app.AlertDialog) ask).getMessage() + " 确定");
            ((android.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs what the positive-button tap posted before the results are printed.
        shadowOf(Looper.getMainLooper()).idle();

        for (String message : UnityPlayer.messages) {
            step("the game was sent " + message);
        }
        for (BackendStandIn.Recorded request : backend.requests()) {
            step("backend received " + request.path + " " + request.fields);
        }
        backend.stop();
    }

    /** The player logs in: the test channel's notices are closed, a name typed and 成功 tapped. */
    protected void logIn(Activity game, String name) throws Exception {
        // The null listener leaves the outcome to the dialogs that follow, which tapThrough and
        // the 成功 tap drive.
        PlatformState.getInstance().login(game, null);
        tapThrough(InputDialog.class);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(LoginView.ACCOUNT_ID)).setText(name);
        step("login dialog: " + name + ", 成功");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "成功").performClick();
    }

    /** The player pays: the test channel's pay notices are closed and 成功 tapped. */
    protected void pay(Activity game, String message) throws Exception {
        PlatformState.getInstance().pay(game, message, null);
        // tapThrough stops only at a PayDialog. Until the pay flow shows its first dialog, the
        // latest one is still the login dialog, so this wait keeps that dialog from being clicked
        // as a notice.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.velririx.apiadapter.channel.check.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof PayDialog);
        tapThrough(PayDialog.class);
        step("pay dialog: 成功");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "成功").performClick();
    }

    /** Closes the checker's notices until a dialog of this type shows. */
    private static void tapThrough(Class<? extends Dialog> type) {
        // There is no time limit: the loop ends only once the latest dialog has the wanted type.
        while (!type.isInstance(ShadowDialog.getLatestDialog())) {
            step("notice closed: " + ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, null)).getText());
            ShadowDialog.getLatestDialog().findViewById(10004).performClick();
            // Idling lets the next dialog show before the loop checks again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean requested(BackendStandIn backend, String path) {
        // True once any recorded request has exactly this path.
        return backend.requests().stream().anyMatch(request -> request.path.equals(path));
    }

    /** Lets the SDK's requests and the UI thread run until the condition holds, ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each round sleeps 20 ms so request threads can run, then idles the main looper. This
        // gives about 500 rounds in 10 s. At the deadline it returns silently and the caller goes
        // on.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void step(String text) {
        System.out.println("[start] " + text);
    }

    private static String imageName(ImageView image) {
        // Works only for a drawable created from a resource id.
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** The first view of this type below root, with this text when text is not null. */
    private static View find(View root, Class<?> type, String text) {
        // A non-null text assumes that the type is TextView or a subclass of it, because the cast
        // would fail otherwise.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        // A preorder walk: children are searched in index order, and the first match anywhere
        // wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
