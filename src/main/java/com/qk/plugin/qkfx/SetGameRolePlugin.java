/*
 * Checks, when the game reports a role, whether the server wants a tip shown to an account that is
 * barred from creating roles, and shows a dialog if so. callPlugin reads the current user and
 * starts a background thread. That thread posts the uid and role ID to a checkInfo endpoint,
 * compares the role's createTime with the system's, and builds the dialog on the UI thread. The
 * dialog field also acts as a once-only latch: after it is set, later calls skip the check
 * entirely.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.velririx.BaseCallBack;
import com.velririx.User;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.UserInfo;
import com.velririx.net.ApiResult;
import com.velririx.net.Connect;
import com.velririx.plugin.IPlugin;

import java.util.HashMap;

import org.json.JSONObject;

public class SetGameRolePlugin implements IPlugin {

    public Activity activity = null;

    public Connect connect = Connect.getInstance();

    /**
     * Non-null once a dialog has been built, and the shown code never clears it, so callPlugin
     * creates at most one dialog per plugin instance.
     */
    public AlertDialog dialog = null;

    public GameRoleInfo roleInfo = null;
    public UserInfo userInfo = null;
    Handler handler;

    @Override
    public void callPlugin(Object... args) {
        Log.d("com.qk.plugin.qkfx", "call SetGameRolePlugin");
        userInfo = User.getInstance().getUserInfo();
        try {
            // args[0] must be an Activity and args[1] a GameRoleInfo; a wrong type or too few args
            // throws, and the outer catch only logs it.
            if (null != userInfo && userInfo.isStopCreateRole() && dialog == null) {
                activity = (Activity) args[0];
                roleInfo = (GameRoleInfo) args[1];
                // The network request runs off the main thread, and only the dialog creation is
                // posted back to the UI thread below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("uid", userInfo.getUID());
                            params.put("gameRoleID", roleInfo.getGameRoleID());
                            params.put("code", "checkInfo");
                            ApiResult result = connect.extramsNetApi(activity, "/v2/sys/checkInfo", params);
                            Log.d("com.qk.plugin.qkfx", "checkInfo: " + ((JSONObject) result.getData()).toString() +
                                    "  getStopCreateTime: " + userInfo.getStopCreateTime());

                            JSONObject sysInfo = ((JSONObject) result.getData()).getJSONObject("sysInfo");
                            // This local shadows the roleInfo field, so from here roleInfo means
                            // the response's JSON object; getJSONObject throws on a missing key,
                            // which lands in the inner catch.
                            JSONObject roleInfo = ((JSONObject) result.getData()).getJSONObject("roleInfo");
                            final String contentMsg = ((JSONObject) result.getData()).optString("channelTips");

                            if (sysInfo != null && roleInfo != null) {
                                // Both times arrive as strings and are compared as ints: a role
                                // value of 200 against a system value of 100 shows the dialog, an
                                // equal or lower value does not, and a non-numeric value throws
                                // NumberFormatException, which the inner catch logs.
                                if (Integer.parseInt(roleInfo.getString("createTime")) > Integer.parseInt(sysInfo.getString("createTime"))) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog = new AlertDialog(activity,contentMsg);
                                            dialog.show();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("com.qk.plugin.qkfx", "request erro ");
                        }
                    }
                }).start();
            } else {
                if (userInfo == null) {
                    Log.d("com.qk.plugin.qkfx", "userInfo = null ");
                } else
                    Log.d("com.qk.plugin.qkfx", "userInfo.isStopCreateRole()  " + userInfo.isStopCreateRole());
            }
        } catch (Exception e) {
            Log.d("com.qk.plugin.qkfx", "解析createTime失败");
            e.printStackTrace();
        }
    }

    @Override
    public void callPlugin(BaseCallBack call_back,
                           Object... args) throws Exception {
    }

}
