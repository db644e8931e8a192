package com.velririx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velririx.net.Connect;
import com.velririx.utility.AppConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Test support: the backend stand-in that the config's servers point at, and waiting for the
 * SDK's background requests and UI-thread answers.
 */
public final class Backend {
    public final BackendStandIn server = new BackendStandIn(AppConfig.getInstance().getProductKey());

    /** Starts the stand-in, points the config at it and clears what earlier tests left. */
    public Backend() throws Exception {
        signApp();
        String url = server.start();
        AppConfig.getInstance().addConfigArrays("api_servers", Collections.singletonList(url));
        AppConfig.getInstance().addConfigValue("dataPut", url);
        AppConfig.getInstance().setCloseServer(false, "");
        Connect.getInstance().reset();
    }

    /** The host's part: an installed app has a signing certificate, which the requests report. */
    static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a1b2c3d")};
    }

    /** Runs the UI thread's queue until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    boolean received(String path) {
        return request(path) != null;
    }

    /** The fields of the latest request to path, or null. */
    JSONObject request(String path) {
        JSONObject found = null;
        for (BackendStandIn.Recorded recorded : server.requests()) {
            found = recorded.path.equals(path) ? recorded.fields : found;
        }
        return found;
    }

    /** Clicks the first view below root that shows this text. */
    public static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
