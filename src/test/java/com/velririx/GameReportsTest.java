/*
 * Checks that a level report and a chat report each reach the gateway carrying the user's and the
 * role's fields, plus a sign over all the other fields. The user is set directly on User rather
 * than through a login. Both reports are sent, the test waits for two recorded requests, and then
 * picks each request by its action field.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.LevelNode;
import com.velririx.entity.UserInfo;
import com.velririx.utility.SdkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class GameReportsTest {

    @Test
    public void levelAndChatReportsReachTheGatewayWithTheirFields() throws Exception {
        Backend backend = new Backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setUserName("alice");
        User.getInstance().setUserInfo(user);
        GameRoleInfo role = Game.role();

        // Both reports are sent asynchronously. The await waits for exactly two requests, so any
        // other request to this backend would upset the count.
        User.getInstance().gamescenario(activity, "boss", "1", role, "cave", LevelNode.SUCCESS, "900");
        User.getInstance().chatfilter(activity, "chat", "hello", role, "1");
        Backend.await(() -> backend.server.requests().size() == 2);

        JSONObject level = fields(backend, "gameScenario");
        // The expected text joins the field values in key order. SUCCESS comes from LevelNode and
        // "boss" from the desc argument, while productCode 10001 and channelCode 1 are not among
        // the arguments.
        assertEquals("u1 alice 7 s7 r1 hero 12 3 100 cave SUCCESS boss 10001 1", values(level, "uid", "username",
                "serverID", "serverName", "gameRoleID", "gameRoleName", "gameRoleLevel", "vipLevel", "gameRoleBalance",
                "sceneName", "type", "desc", "productCode", "channelCode"));
        JSONObject chat = fields(backend, "chatFilter");
        assertEquals("u1 alice 7 s7 r1 hero 12 3 100 guild", values(chat, "uid", "username", "serverID", "serverName",
                "gameRoleID", "gameRoleName", "gameRoleLevel", "vipLevel", "gameRoleBalance", "partyName"));
        // The chat message is sent Base64 encoded; decoding it gives back "hello".
        assertEquals("hello", new String(Base64.getDecoder().decode(chat.getString("message"))));
        // The sign covers every other field the gateway got.
        for (JSONObject fields : new JSONObject[] {level, chat}) {
            Map<String, String> signed = new HashMap<String, String>();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                signed.put(key, fields.getString(key));
            }
            // The sign is removed first, so the check recomputes buildSignString over every other
            // field and compares the two.
            String sign = signed.remove("sign");
            assertEquals(SdkUtils.buildSignString(signed), sign);
        }
    }

    /** The fields of the gateway request with this action. */
    private static JSONObject fields(Backend backend, String action) {
        // Matches on both path and action. optString gives an empty string for a request without
        // an action, so such requests never match; the helper throws if nothing matches.
        for (BackendStandIn.Recorded request : backend.server.requests()) {
            if (request.path.equals("/api/gateway") && action.equals(request.fields.optString("action"))) {
                return request.fields;
            }
        }
        throw new AssertionError("no " + action);
    }

    /**
     * A missing key adds an empty string, so a dropped field shows up as a double space in the
     * compared text.
     */
    private static String values(JSONObject fields, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() == 0 ? "" : " ").append(fields.optString(key));
        }
        return text.toString();
    }
}
