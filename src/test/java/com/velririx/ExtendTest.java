/*
 * Checks that Extend forwards function calls to a plugin registered at AT_CALL_EXTEND_FUNCTION and
 * to the channel's log. It also checks that Extend's getters read AppConfig values, and that
 * uploadNode and callPlugin send their data onward. setUp builds a Robolectric activity and
 * registers a recording plugin before each test, so every test reads what that plugin got from the
 * calls list. The plain overload stores the varargs array as passed, while the callback overload
 * stores a pair of the callback and its array.
 */
package com.velririx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velririx.plugin.IPlugin;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.utility.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
    private Activity activity;
    /** What the AT_CALL_EXTEND_FUNCTION plugin got: its arguments, after the callback if one came. */
    private final List<Object[]> calls = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // JUnit makes a new ExtendTest for each test, so calls starts empty and only calls made in
        // that test add to it.
        PluginManager.getInstance().registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, new IPlugin() {
            public void callPlugin(Object... args) {
                calls.add(args);
            }

            public void callPlugin(BaseCallBack callBack, Object... args) {
                // The callback overload nests the varargs array as the second element, which is
                // why the third test unwraps calls.get(1)[1].
                calls.add(new Object[] {callBack, args});
            }
        });
    }

    @Test
    public void functionCallsReachThePluginsAndTheChannelAndRealNameAlsoReaches10087() {
        Extend extend = Extend.getInstance();
        // The logged type numbers below trace to these calls: 108 for SHARE, 109 for CUSTOM and
        // 105 for REAL_NAME_REGISTER. Only the SHARE query appears as isSupportedFunc in the log,
        // so REAL_NAME_REGISTER is answered without reaching the channel.
        assertTrue(extend.isFunctionSupported(FuncType.REAL_NAME_REGISTER));
        assertFalse(extend.isFunctionSupported(FuncType.SHARE));

        // An unsupported type still reaches the plugin, which gets the activity and the type with
        // no params array, and the call returns the empty string.
        assertEquals("", extend.callFunction(activity, FuncType.SHARE));
        extend.callFunctionWithParams(activity, FuncType.CUSTOM, "p");
        // With a null callback the plugin is reached through its plain overload, so the entry is a
        // flat array rather than a callback pair, and REAL_NAME_REGISTER adds a second plugin call
        // carrying 10087 and the current user info.
        extend.callFunctionWithParamsCallBack(activity, FuncType.REAL_NAME_REGISTER, null, "r");
        // Another type reaches the plugins once only.
        extend.callFunctionWithParamsCallBack(activity, FuncType.CUSTOM, null, "c");

        // Five entries: one for each of the four calls, plus the extra 10087 call that follows the
        // REAL_NAME_REGISTER entry.
        assertEquals(5, calls.size());
        assertArrayEquals(new Object[] {activity, FuncType.SHARE}, calls.get(0));
        assertArrayEquals(new Object[] {activity, FuncType.CUSTOM, new Object[] {"p"}}, calls.get(1));
        assertArrayEquals(new Object[] {activity, FuncType.REAL_NAME_REGISTER, new Object[] {"r"}}, calls.get(2));
        assertArrayEquals(new Object[] {activity, 10087, new Object[] {User.getInstance().getUserInfo()}}, calls.get(3));
        assertArrayEquals(new Object[] {activity, FuncType.CUSTOM, new Object[] {"c"}}, calls.get(4));
        assertEquals(List.of("isSupportedFunc funcType:108", "callFunction funcType:108",
                        "callFunctionWithParams funcType:109", "callFunctionWithParamsCallBack funcType:105",
                        "callFunctionWithParamsCallBack funcType:109"),
                ShadowLog.getLogsForTag("quicksdk apiadapter.undefined").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void theParentChannelFallsBackToTheChannelTheConfiguredOaidIsReturnedAndTheDeviceIdIsKept() {
        Extend extend = Extend.getInstance();
        // With no parent_channelcode configured, the parent type equals the channel type, 1 here.
        // Once the key holds "7", that string is parsed to 7.
        assertEquals(1, extend.getParentChannelType());
        AppConfig.getInstance().addConfigValue("parent_channelcode", "7");
        assertEquals(7, extend.getParentChannelType());
        AppConfig.getInstance().addConfigValue("oaid", "oaid-1");
        assertEquals("oaid-1", extend.getOAID(activity));

        String id = extend.getDeviceID(activity);
        // The id is 32 uppercase hex characters, and a second call returns the same id, so the
        // first one is kept.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, extend.getDeviceID(activity));
    }

    @Test
    public void uploadNodeReachesTheStandInAndCallPluginReachesThePlugins() throws Exception {
        Backend backend = new Backend();
        // The request is sent asynchronously, hence the await. The event code joins the two
        // arguments with a colon: "open" and "level 1" give "open:level 1".
        Extend.getInstance().uploadNode(activity, "open", "level 1");
        Backend.await(() -> backend.received("/msg/p"));
        assertEquals("open:level 1", backend.server.requests().get(0).fields.getString("eventCode"));

        BaseCallBack callBack = new BaseCallBack() {
            public void onSuccess(Object... args) {
            }

            public void onFailed(Object... args) {
            }
        };
        // Both overloads reach the same AT_CALL_EXTEND_FUNCTION plugin. Without a callback the
        // entry is flat; with one, it is the callback plus the nested array.
        Extend.getInstance().callPlugin(activity, FuncType.SHARE, "a");
        Extend.getInstance().callPlugin(activity, FuncType.SHARE, callBack, "b");
        assertArrayEquals(new Object[] {activity, FuncType.SHARE, new Object[] {"a"}}, calls.get(0));
        assertSame(callBack, calls.get(1)[0]);
        assertArrayEquals(new Object[] {activity, FuncType.SHARE, new Object[] {"b"}}, (Object[]) calls.get(1)[1]);
    }
}
