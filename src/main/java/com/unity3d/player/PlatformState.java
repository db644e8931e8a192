/*
 * Bridges a Unity game to the Android SDK. The game calls this singleton to init, log in and out,
 * report role data, pay and exit, and the SDK's results come back through notifiers that relay
 * them to Unity objects via UnitySendMessage and to optional listeners. init must run first: every
 * other game-facing method except the lifecycle forwards checks isInitSuccess, which the init
 * notifier sets and the exit notifier clears. The activity given to init is kept and reused by
 * logout, exit, role reporting and the lifecycle forwards, while userData holds the most recently
 * parsed or fetched role data.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.common.base.Listener;
import com.common.base.LoginResult;
import com.common.base.PayBeans;
import com.common.base.UserData;
import com.velririx.Extend;
import com.velririx.Payment;
import com.velririx.Platform;
import com.velririx.Sdk;
import com.velririx.User;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.entity.UserInfo;
import com.velririx.notifier.ExitNotifier;
import com.velririx.notifier.InitNotifier;
import com.velririx.notifier.LoginNotifier;
import com.velririx.notifier.LogoutNotifier;
import com.velririx.notifier.PayNotifier;
import com.velririx.notifier.SwitchAccountNotifier;

public class PlatformState {

    private Activity mActivity;
    private UserData userData;
    private Listener.InitListener mInitListener;
    private Listener.LoginListener mLoginListener;
    private Listener.LogoutListener mLogoutListener;

    /**
     * Created lazily by getInstance on first use and returned on every later call.
     */
    private static PlatformState instance;

    public static PlatformState getInstance() {
        if (instance == null) {
            instance = new PlatformState();
        }
        return instance;
    }

    /**
     * UserId and Token are filled from the UserInfo on login or account switch and stay empty
     * until then, so logout and exit messages sent to Unity before any login carry an empty
     * string.
     */
    private String UserId = "";
    private String Token = "";
    /**
     * Set true only by the init notifier's onSuccess and reset by the exit notifier's onSuccess;
     * it gates login, logout, the user center, reporting, pay and exit.
     */
    private boolean isInitSuccess = false;
    /**
     * Sent to Unity unchanged as the payload of LaunchStart and of OnLoginFailed.
     */
    private String ChannelKey = "ds_android_cn3_public_p3|2|1|1.0.12";

    /*****
     * SDK 产品参数
     ***/
    private String productCode = "YOUR_PRODUCT_CODE";
    /**
     * Both product values are handed to Sdk.init as the very last step of init.
     */
    private String productKey = "YOUR_PRODUCT_KEY";

    /**
     * 初始化
     *
     * @param activity      activity
     * @param initListener
     */
    public void init(Activity activity, Listener.InitListener initListener) {
        // After a successful init a second call returns at once, keeping the first listener and
        // activity; before success, each call replaces them and registers every notifier again.
        if (isInitSuccess) return;
        this.mInitListener = initListener;
        this.mActivity = activity;

        Log.e("game_init", "sdk初始化开始");
        /*****
         * 初始化SDK环境
         ***/
        Sdk.getInstance().onCreate(mActivity);
        // All notifiers below are registered before Sdk.init is called at the end of this method,
        // so the init result and later events find their handlers already in place.
        Log.e("game_init", "sdk初始化结束");

        //设置初始化回调
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // The flag keeps a repeated success callback from sending LaunchStart twice; the
                // message is posted to the UI thread through the activity captured from init's
                // parameter.
                if (!isInitSuccess) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("Launch", "LaunchStart", ChannelKey);
                        }
                    });
                    // The flag is set right after posting, possibly before the posted runnable has
                    // run.
                    isInitSuccess = true;
                }
                Log.e("game_init", "sdk初始化成功!");
            }

            @Override
            public void onFailed(String reason, String code) {
                Log.e("game_init", "sdk初始化失败! code=" + code + " msg=" + reason);
            }
        });

        //登录回调
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserId = userInfo.getUID() + "";
                Token = userInfo.getToken();

                int channelId = Extend.getInstance().getChannelType();
                // Fields are joined with "||": uid 42, token abc, stop time 0 and channel 3 give
                // OP_sdk_quick||42||abc||0||3.
                String data = String.format("OP_sdk_quick||%s||%s||%s||%d",
                        UserId, Token, userInfo.getStopCreateTime(), channelId);

                Log.e("game_login", "登录成功！UserId=" + UserId);
                UnityPlayer.UnitySendMessage("PlatformCall", "OnLoginSuccess", data);

                // mLoginListener can be null, as when login is re-run after a failed account
                // switch; then only Unity hears of the result.
                if (mLoginListener != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.userId = UserId;
                    loginResult.token = Token;
                    mLoginListener.onLoginSuccess(loginResult);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and failure send the same OnLoginFailed message to Unity; only the
                // listener tells them apart, and a failure always reports code -1.
                UnityPlayer.UnitySendMessage("PlatformCall", "OnLoginFailed", ChannelKey);
                if (mLoginListener != null) {
                    mLoginListener.onLoginCancel();
                }
            }

            @Override
            public void onFailed(String reason, String code) {
                UnityPlayer.UnitySendMessage("PlatformCall", "OnLoginFailed", ChannelKey);
                Log.e("game_login", "登录失败！ code=" + code + " msg=" + reason);
                if (mLoginListener != null) {
                    mLoginListener.onloginFailed(-1);
                }
            }
        });

        //登出回调
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.e("game_logout", "sdk登出成功!!! ");
                // Unity gets the last stored UserId; it is not cleared here, so a later exit
                // message still carries it until the next login replaces it.
                UnityPlayer.UnitySendMessage("PlatformCall", "OnLogoutSuccess", UserId);
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailed(String reason, String code) {
                Log.e("game_logout", "sdk登出失败!!! trace=" + code + " msg=" + reason);
            }
        });

        // An account switch updates UserId and Token but does not call mLoginListener; Unity gets
        // a string with the same "||" layout but no channel id.
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserId = userInfo.getUID() + "";
                Token = userInfo.getToken();
                Log.e("game_login", "切换帐号成功！UserId=" + UserId);
                String data = String.format("SDK_ANDROID_FEILE_OPEN||%s||%s||%s", UserId, Token, userInfo.getStopCreateTime());
                UnityPlayer.UnitySendMessage("PlatformCall", "OnSwitchAccountSuccess", data);
            }

            @Override
            public void onCancel() {
                // A cancelled or failed switch falls back to a fresh login with a null listener,
                // which replaces any stored login listener; login does nothing if init has not
                // succeeded.
                PlatformState.getInstance().login(mActivity, null);
            }

            @Override
            public void onFailed(String reason, String code) {
                PlatformState.getInstance().login(mActivity, null);
            }
        });

        //支付回调
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            // Pay results are only logged here and are not forwarded to Unity, and cancel does
            // nothing.
            @Override
            public void onSuccess(String cpOrderID, String gameOrderID, String extrasParams) {
                Log.e("game_pay", "sdk支付成功, 游戏单号：" + gameOrderID + "订单号：" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String reason, String code) {
                Log.e("game_pay", "sdk支付失败, cpOrderID=" + cpOrderID + " msg=" + reason + " trace " + code);
            }

            @Override
            public void onCancel(String cpOrderID) {
            }
        });

        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Clearing the flag makes every gated method refuse until init succeeds again, and
                // lets a new init call run its full setup.
                isInitSuccess = false;
                Log.e("game_exit", "sdk exit success!!");
                UnityPlayer.UnitySendMessage("PlatformCall", "OnSDKExit", UserId);
            }

            @Override
            public void onFailed(String reason, String code) {
                Log.e("game_exit", "sdk exit failed!!! code=" + code + " msg=" + reason);
            }
        });

        //初始化
        Sdk.getInstance().init(activity, productCode, productKey);
    }

    /**
     * 登录方法
     *
     * @param activity      activity
     * @param loginListener
     */
    public void login(Activity activity, Listener.LoginListener loginListener) {
        // Refused before init succeeds; otherwise the given listener replaces the previous one for
        // all later login results.
        if (isInitSuccess) {
            this.mLoginListener = loginListener;
            User.getInstance().login(activity);
            Log.e("game_login", "开始sdk登录");
        } else {
            Log.e("game_login", "开始sdk登录失败, 请先初始化！！！");
        }
    }

    /**
     * 登出方法
     *
     * @param activity        activity
     * @param logoutListener 登出回调
     */
    public void logout(Activity activity, Listener.LogoutListener logoutListener) {
        if (isInitSuccess) {
            this.mLogoutListener = logoutListener;
            Log.e("game_logout", "开始sdk登出");
            // The SDK logout uses the activity stored at init, not the one passed in.
            User.getInstance().logout(mActivity);
        } else {
            Log.e("game_logout", "开始sdk登出失败, 请先初始化！！！");
        }
    }

    //SDK用户中心
    public void showSDKWindow() {
        // Only logs, whether or not init has succeeded.
        if (isInitSuccess) {
            Log.e("game_sdkWindow", "打开sdk用户中心");
        } else {
            Log.e("game_sdkWindow", "打开sdk显示中心, 请先初始化！！！");
        }
    }

    //数据上报
    public void submitExtraData(String type, String recordData) {
        // Nothing is reported before init succeeds.
        if (!isInitSuccess) {
            Log.e("game_submit", "开始sdk登出失败, 请先初始化！！！");
            return;
        }
        Log.e("game_submit", "开始sdk上报 type=" + type);
        try {
            if (recordData != null) Log.e("game_submit", "submitExtraData--data:" + recordData);
            // recordData is parsed into the shared userData field, which CreateRoleInfoQuickObj
            // reads afterwards; a null parse result stops the report.
            userData = UserData.resolveSplit(recordData);
            if (userData == null) {
                Log.e("game_submit", "解析sdk上报数据 userData 失败 !!！");
                return;
            }
            /*****
             * type为游戏调用上报数据方法时的标识，根据type分别相应不同的上报
             ***/
            int typeIndex = -1;
            // A null type throws NullPointerException in a String switch, which is caught below,
            // so nothing is reported. An unknown type leaves typeIndex at -1 and matches no case.
            switch (type) {
                case "CreateRole":
                    typeIndex = 0;
                    break;
                case "EnterGame":
                    typeIndex = 1;
                    break;
                case "LevelUp":
                    typeIndex = 2;
                    break;
                case "ExitGame":
                    typeIndex = 3;
                    break;
                case "VIPLevelUp":
                    typeIndex = 4;
                    break;
                case "EnterCopy":
                    typeIndex = 5;
                    break;
            }

            // Only CreateRole, EnterGame and LevelUp reach the SDK, CreateRole with the flag true
            // and the other two with false; ExitGame, VIPLevelUp and EnterCopy are only logged.
            switch (typeIndex) {
                case 0:
                    /*****
                     * 角色创建
                     ***/
                    Log.e("game_submit", "CreateRole");
                    User.getInstance().setGameRoleInfo(mActivity, CreateRoleInfoQuickObj(1), true);
                    break;
                case 1:
                    /*****
                     * 进入游戏
                     ***/
                    Log.e("game_submit", "EnterGame");
                    User.getInstance().setGameRoleInfo(mActivity, CreateRoleInfoQuickObj(2), false);
                    break;
                case 2:
                    /*****
                     * 等级提升
                     ***/
                    Log.e("game_submit", "LevelUp");
                    User.getInstance().setGameRoleInfo(mActivity, CreateRoleInfoQuickObj(3), false);
                    break;
                case 3:
                    /*****
                     * 退出游戏
                     ***/
                    Log.e("game_submit", "ExitGame");
                    break;
                case 4:
                    /*****
                     * VIP等级提升
                     ***/
                    Log.e("game_submit", "VIPLevelUp");
                    break;
                case 5:
                    /*****
                     * 进入游戏副本
                     ***/
                    Log.e("game_submit", "EnterCopy");
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one from a null type or from parsing, is printed and the
            // report is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Needs userData already set by submitExtraData. Server, role name and ID, VIP level, role
     * level and power come from it, with numbers turned into strings by concatenation; balance,
     * party, creation time, gender, profession and friend list are fixed literals.
     */
    private GameRoleInfo CreateRoleInfoQuickObj(int extendDataType) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(userData.getServerId() + "");
        gameRoleInfo.setServerName(userData.getServerName());
        gameRoleInfo.setGameRoleName(userData.getRoleName());
        gameRoleInfo.setGameRoleID(userData.getRoleId() + "");
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setVipLevel(userData.getVipLevel() + "");
        gameRoleInfo.setGameUserLevel(userData.getRoleLevel() + "");
        gameRoleInfo.setPartyName("无敌联盟");
        gameRoleInfo.setRoleCreateTime("1473141432");
        gameRoleInfo.setPartyId("1100");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower(userData.getFightValue() + "");
        // The party role ID reuses the game role ID.
        gameRoleInfo.setPartyRoleId(userData.getRoleId() + "");
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("38");
        gameRoleInfo.setProfession("法师");
        gameRoleInfo.setFriendlist("无");
        return gameRoleInfo;
    }

    /**
     * 支付接口
     *
     * @param activity
     * @param paymessage  支付数据
     * @param payListener
     */
    public void pay(Activity activity, String paymessage, Listener.PayListener payListener) {
        if (!isInitSuccess) {
            Log.e("game_pay", "开始pay失败, 请先初始化！！！");
            return;
        }
        Log.e("game_pay", "开始sdk支付 param:" + paymessage);
        // paymessage is split into a PayBeans; a null result stops the payment with only a log
        // line.
        PayBeans payData = PayBeans.resolveSplit(paymessage);
        if (payData == null) {
            Log.e("game_pay", "解析sdk支付 paydata failed !!！");
            return;
        }

        // Unlike role reporting, pay takes role data from UserData.getIns() rather than parsing a
        // string, and overwrites the userData field with it.
        userData = UserData.getIns();
        if(userData == null){
            Log.e("game_pay", "get userdata failed !!！");
            return;
        }
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(userData.getServerId() + "");
        gameRoleInfo.setServerName(userData.getServerName());
        gameRoleInfo.setGameRoleName(userData.getRoleName());
        gameRoleInfo.setGameRoleID(userData.getRoleId() + "");
        gameRoleInfo.setRoleCreateTime(userData.getRoleCreateTime() + "");
        gameRoleInfo.setGameUserLevel(userData.getRoleLevel() + "");
        gameRoleInfo.setVipLevel(userData.getVipLevel() + "");
        // The balance is the role's current diamond count.
        gameRoleInfo.setGameBalance(userData.getCurrentDiamond() + "");
        gameRoleInfo.setPartyName(userData.getParty());

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(payData.getOrderId());
        orderInfo.setGoodsName(payData.getProductName());
        // The price is cast to int, dropping any fraction, and used as the count; amount divides
        // it by 100 in float, so a price of 648 gives count 648 and amount about 6.48, which is
        // also set as the price.
        int num = (int) payData.getPrice();
        orderInfo.setCount(num);
        double amount = num / 100.0F;
        orderInfo.setAmount(amount);
        orderInfo.setGoodsID(payData.getProductId());
        orderInfo.setGoodsDesc(payData.getProductDesc());
        orderInfo.setPrice(amount);
        orderInfo.setExtrasParams(payData.getExtendStr());

        // Order and role go to the SDK together; the outcome comes back only through the pay
        // notifier registered in init.
        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    //退出游戏
    public void exit(Listener.ExitListener exitListener) {
        if (!isInitSuccess) {
            Log.e("game_exit", "开始exit失败, 请先初始化！！！");
            return;
        }
        Log.e("game_exit", "开始sdk退出");
        // When the platform supplies its own exit dialog, the SDK exit runs at once; otherwise the
        // game asks first, and only the positive button calls exit, while the negative button's
        // null listener just closes the dialog.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            // 提示退出游戏对话框
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Sdk.getInstance().exit(mActivity);
                                }
                            })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Lifecycle forwards pass the activity stored by init; before init runs it is null and is
     * handed on as null.
     */
    public void onRestart() {
        Sdk.getInstance().onRestart(mActivity);
    }

    public void onStart() {
        Sdk.getInstance().onStart(mActivity);
    }

    public void onResume() {
        Sdk.getInstance().onResume(mActivity);
    }

    public void onPause() {
        Sdk.getInstance().onPause(mActivity);
    }

    public void onStop() {
        Sdk.getInstance().onStop(mActivity);
    }

    /**
     * Only the intent is forwarded, without the stored activity.
     */
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onDestroy() {
        Sdk.getInstance().onDestroy(mActivity);
    }

    /**
     * Configuration changes are not forwarded to the SDK.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Permission results go to the SDK together with the activity stored at init.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("game_permission", "onRequestPermissionsResult 请求权限结果");
        Sdk.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
