/*
 * Turns SDK actions into backend requests made through one shared ApiClient: init, login check,
 * role updates, level and chat reports, pay orders, event reports and crash log uploads. Each
 * action except extramsNetApi queues a task on ThreadPoolManager's pool. Shared state is the
 * client, which reset replaces, and initDone, which only an ok init answer sets and which
 * prepareLogin reads to decide whether to resend init. Exceptions inside tasks are logged through
 * ExUtils. Login and pay turn them into onFailed, the crash upload turns them into onAbort, and
 * the fire-and-forget reports drop them.
 */
package com.velririx.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velririx.Sdk;
import com.velririx.User;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.LevelNode;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.ex.ExUtils;
import com.velririx.notifier.LoginNotifier;
import com.velririx.notifier.PayNotifier;
import com.velririx.notifier.TaskListener;
import com.velririx.utility.AppConfig;
import com.velririx.utility.ThreadPoolManager;

import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's calls to its backend, over one ApiClient. Requests run on the thread pool, and their
 * outcomes reach the notifiers on the UI thread.
 */
public final class Connect {
    private static final String TAG = "BaseLib.Connect";
    private static Connect instance;

    /**
     * The field is not final because reset swaps it. Queued tasks read it through the outer
     * instance when they run, so they use whichever client is current at that moment.
     */
    private ApiClient apiClient = new ApiClient();
    /**
     * Bound to the main looper, so runnables posted from pool threads run on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true on a pool thread only when an init answer is ok, even one with no data; a
     * refused or failed init leaves it false, so prepareLogin tries again.
     */
    private boolean initDone = false;

    /**
     * Lazily creates the single instance that every caller shares.
     */
    public static Connect getInstance() {
        if (instance == null) {
            instance = new Connect();
        }
        return instance;
    }

    /**
     * Sends the init request; its answer says whether the server is closed, and with what message.
     */
    public void init() {
        // The application context is read on the calling thread, before the task is queued, so the
        // Sdk activity must already be set when init is called.
        final Context context = Sdk.getInstance().getActivity().getApplicationContext();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult<JSONObject> result = apiClient.init(context);
                    if (result.isOk()) {
                        JSONObject data = result.getData();
                        if (data != null) {
                            // optBoolean gives false and optString gives "" for absent keys, so a
                            // data object without them marks the server open with an empty
                            // message.
                            AppConfig.getInstance().setCloseServer(data.optBoolean("isCloseServer"), data.optString("closeServerMsg"));
                        }
                        // Set outside the data check, so an ok answer with no data still counts as
                        // a finished init.
                        initDone = true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "init failed: " + e.getMessage());
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * Sends the init request again while it has not been answered, so login knows the server state.
     */
    public void prepareLogin() {
        if (!initDone) {
            init();
        }
    }

    /**
     * Has the server check the channel's user. The answer fills userInfo before the notifier hears
     * of it; a refusal gives onFailed(message, "code=" + code).
     */
    public void login(final Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the channel's uid, user name and token as they stood before this
                    // answer.
                    final ApiResult<JSONObject> result = apiClient.checkLogin(activity, userInfo.getUID(), userInfo.getUserName(), userInfo.getToken());
                    if (result.isOk()) {
                        JSONObject data = result.getData();
                        // Each field falls back to its current value when the answer lacks that
                        // key, so a partial answer overwrites only what it names. For example,
                        // data {"token":"t2"} changes only the token.
                        userInfo.setUID(data.optString("uid", userInfo.getUID()));
                        userInfo.setUserName(data.optString("user_name", userInfo.getUserName()));
                        userInfo.setToken(data.optString("token", userInfo.getToken()));
                        userInfo.setStopCreateRole(data.optBoolean("stop_create_role", userInfo.isStopCreateRole()));
                        userInfo.setStopCreateTime(data.optString("stop_create_time", userInfo.getStopCreateTime()));
                    }
                    // Posted for ok and refused answers alike; result is final so the main-thread
                    // runnable can read it.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null notifier drops the outcome, but the userInfo updates above
                            // have already happened.
                            if (notifier == null) {
                                return;
                            }
                            if (result.isOk()) {
                                notifier.onSuccess(userInfo);
                            } else {
                                notifier.onFailed(result.getMessage(), "code=" + result.getCode());
                            }
                        }
                    });
                } catch (final Exception e) {
                    ExUtils.printThrowableInfo(e);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notifier != null) {
                                // String.valueOf turns a null exception message into the text
                                // "null". The second argument is empty because no server code
                                // exists for a local failure.
                                notifier.onFailed(String.valueOf(e.getMessage()), "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fire-and-forget: sends the role with the given account's uid and name, with no callback;
     * failures are only logged.
     */
    public void updateRoleInfo(final Context context, final UserInfo userInfo, final GameRoleInfo roleInfo) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    apiClient.updateGameRoleInfo(context, userInfo.getUID(), userInfo.getUserName(), roleInfo);
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    public void gameScenario(Context context, final String desc, String type, final GameRoleInfo roleInfo, final String sceneName, final LevelNode node, String score) {
        // The user is taken from User now, on the caller's thread, so the report carries the
        // account current at call time rather than when the task runs.
        final UserInfo userInfo = User.getInstance().getUserInfo();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports the scene, the level node and desc with the current account and
                    // role; failures are only logged.
                    apiClient.reportLevelEvent(context, userInfo.getUID(), userInfo.getUserName(), roleInfo, sceneName, node, desc);
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    public void chatFilter(Context context, String desc, final String content, final GameRoleInfo roleInfo, String type) {
        // As in gameScenario, the account is captured before the task is queued.
        final UserInfo userInfo = User.getInstance().getUserInfo();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the chat content with the account and role; nothing is returned to the
                    // caller.
                    apiClient.reportChatMessage(context, userInfo.getUID(), userInfo.getUserName(), roleInfo, content);
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * Asks the server for an order. Success gives onSuccess(order id, cp order id, sign); failure
     * gives onFailed(cp order id, message, code).
     */
    public void createPayOrder(final Activity activity, final String uid, final String userName, final String token,
                               final OrderInfo orderInfo, final GameRoleInfo roleInfo, final String callbackURL, final PayNotifier notifier) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Both values are assigned on every path that reaches the failure post, either
                // from a refused answer or from the exception.
                String message;
                String code;
                try {
                    ApiResult<JSONObject> result = apiClient.submitOrderPay(activity, uid, userName, token, orderInfo, roleInfo, callbackURL);
                    if (result.isOk()) {
                        final JSONObject data = result.getData();
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The order id and sign come from the answer's data, with "" for
                                // an absent key, while the cp order ID comes from the caller's
                                // OrderInfo.
                                notifier.onSuccess(data.optString("order_id"), orderInfo.getCpOrderID(), data.optString("sign"));
                            }
                        });
                        // Returning here skips the failure post, so a success is never also
                        // reported as a failure.
                        return;
                    }
                    message = result.getMessage();
                    code = String.valueOf(result.getCode());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                    // An empty code marks a local failure, while a refused answer gives its number
                    // as text, for example code 1002 becomes "1002".
                    message = String.valueOf(e.getMessage());
                    code = "";
                }
                // Copied into final locals so the anonymous runnable can capture them.
                final String failMessage = message;
                final String failCode = code;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifier.onFailed(orderInfo.getCpOrderID(), failMessage, failCode);
                    }
                });
            }
        });
    }

    /**
     * Starts over with a new client, so the next request reloads the server list.
     */
    public void reset() {
        // Clearing initDone makes the next prepareLogin send init again through the new client.
        apiClient = new ApiClient();
        initDone = false;
    }

    public void sendNode(Activity activity, String isOn, String event) {
        // The Activity serves as the Context, and isOn becomes the key of the reported pair.
        uploadNode(activity, isOn, event);
    }

    /**
     * Reports an event as "key:message" to the dataPut host.
     */
    public void uploadNode(Context context, final String key, final String message) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For key "login" and message "ok" the body is "login:ok"; failures are only
                    // logged and nothing is reported back.
                    apiClient.reportEvent(key + ":" + message);
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * Posts one crash log, then tells the listener whether the server took it.
     */
    public void uploadExLog(final Context context, final String logPath, String appId, String gameId, String uid, String userName,
                            String crashNode, String crashTime, String deviceInfo, final TaskListener listener) {
        // The metadata map is filled on the calling thread; the "log" entry is added later inside
        // the task, once the file has been read.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("uid", uid);
        params.put("user_name", userName);
        params.put("crash_node", crashNode);
        params.put("crash_time", crashTime);
        params.put("device_info", deviceInfo);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // The whole file is read into a buffer sized by available(), then decoded with
                    // the platform default charset.
                    FileInputStream in = new FileInputStream(logPath);
                    byte[] log = new byte[in.available()];
                    in.read(log);
                    in.close();
                    params.put("log", new String(log));
                    // Any exception, such as a missing file, a read error, a network failure or an
                    // answer that ApiResult cannot parse, leaves ok false.
                    ok = apiClient.postSignedRequest(context, "/v2/users/postCrashData", params).isOk();
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
                // The listener is called directly on the pool thread, not through uiHandler.
                if (ok) {
                    listener.onDone();
                } else {
                    listener.onAbort();
                }
            }
        });
    }

    /**
     * A signed request to any backend path, answered on the calling thread.
     */
    public ApiResult extramsNetApi(Activity activity, String path, HashMap<String, Object> params) throws Exception {
        // Uses neither the pool nor the handler, so the caller waits for the whole request and
        // must handle its exceptions.
        return apiClient.postSignedRequest(activity, path, params);
    }
}
