/*
 * Checks that each Sdk lifecycle call reaches the channel's log, the plugin registered at its
 * node, and the integration checker. It also checks that permission results reach the helper for
 * only one request code. The first test reads the checker's pay warnings before and after the
 * lifecycle calls, showing that the missing-lifecycle warning clears once onCreate and onStart
 * have run.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velririx.apiadapter.channel.check.ChannelChecker;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleCallsReachTheChannelTheCheckerAndThePlugins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<String>();
        for (final PluginNode node : new PluginNode[] {PluginNode.ON_CREATE, PluginNode.ON_START, PluginNode.ON_RESUME,
                PluginNode.ON_PAUSE, PluginNode.ON_STOP, PluginNode.ON_RESTART, PluginNode.ON_ACTIVITY_RESULT,
                PluginNode.ON_NEW_INTENT, PluginNode.ON_DESTROY}) {
            PluginManager.getInstance().registerPlugin(node, new IPlugin() {
                public void callPlugin(Object... args) {
                    // Records the node name, and adds the first argument only when it is not the
                    // activity; for onNewIntent that argument prints as empty, hence
                    // "ON_NEW_INTENT ''".
                    heard.add(node + (args[0] == activity ? "" : " '" + args[0] + "'"));
                }

                public void callPlugin(BaseCallBack callBack, Object... args) {
                }
            });
        }
        User.getInstance().setUserInfo(new UserInfo());
        // Before any lifecycle call, recording a pay warns that onCreate and onStart were not
        // called.
        assertTrue(pay().contains("onCreate onStart接口未被调用，请检查生命周期接口是否接入"));

        // The game forgot init, so the checker's first onStart warns.
        Sdk sdk = Sdk.getInstance();
        sdk.onCreate(activity);
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onRestart(activity);
        sdk.onActivityResult(activity, 5, Activity.RESULT_OK, new Intent());
        sdk.onNewIntent(new Intent());
        sdk.onDestroy(activity);

        assertEquals(List.of("ON_CREATE", "ON_START", "ON_RESUME", "ON_PAUSE", "ON_STOP", "ON_RESTART",
                "ON_ACTIVITY_RESULT", "ON_NEW_INTENT ''", "ON_DESTROY"), heard);
        // The channel's log begins with onApplicationInit, which none of the calls in this test
        // makes directly.
        assertEquals(List.of("onApplicationInit", "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                        "onActivityResult", "onNewIntent", "onDestroy"),
                ShadowLog.getLogsForTag("apiadapter.undefined").stream().map(l -> l.msg).collect(Collectors.toList()));
        // init was never called, so the checker holds an init warning.
        assertTrue(ChannelChecker.getInstance().getInitWarnings().contains("init接口应在Activity的onCreate方法中被调用"));
        // After onCreate and onStart, a second recorded pay no longer warns about uncalled
        // interfaces.
        assertFalse(pay().stream().anyMatch(w -> w.contains("接口未被调用")));
    }

    @Test
    public void onlyRequestCode1997ReachesThePermissionHelper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"};
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

        // Code 42 leaves no line under the permission tag. Only 1997 does, one line per result,
        // with PERMISSION_GRANTED shown as granted and PERMISSION_DENIED as denied.
        Sdk.getInstance().onRequestPermissionsResult(activity, 42, permissions, results);
        Sdk.getInstance().onRequestPermissionsResult(activity, 1997, permissions, results);

        assertEquals(List.of("requestCode = 1997, result[0] = granted", "requestCode = 1997, result[1] = denied"),
                ShadowLog.getLogsForTag("BaseLib.Permission").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    /** The checker's warnings for a pay, as the test channel records one. */
    private static List<String> pay() {
        // Each call records another pay with an empty order and role, so the warnings reflect the
        // checker's state at that moment.
        ChannelChecker.getInstance().recordPay("o1", new OrderInfo(), new GameRoleInfo());
        return ChannelChecker.getInstance().getPayWarnings();
    }
}
