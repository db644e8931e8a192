/*
 * Runs the user-account flow as one shared instance: login, role-info reporting, scenario and chat
 * reporting, and logout, each handed to the channel user adapter taken from AdapterFactoryLoader
 * when the instance is built. login makes sure an "oaid" config value exists, then doLogin runs
 * Connect.prepareLogin and the BEFORE_LOGIN plugins. After that it either calls the adapter or,
 * when AppConfig says the server is closed, shows the closed-server message. Logged-in state is
 * just userInfo being non-null, set through setUserInfo. Every public action catches its
 * exceptions, logs them and reports them to ExCollector under a node tag, so none reach the
 * caller.
 */
package com.velririx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.LevelNode;
import com.velririx.entity.UserInfo;
import com.velririx.ex.ExCollector;
import com.velririx.ex.ExNode;
import com.velririx.ex.ExUtils;
import com.velririx.net.Connect;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.utility.AppConfig;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.GameInfoValidator;

/**
 * User负责管理QKSDK的用户中心操作
 */
public class User {

    /**
     * The logged-in account; null means not logged in, which isLogin and setGameRoleInfo both
     * test.
     */
    private UserInfo userInfo = null;

    /**
     * Resolved once in the constructor; every channel call goes through adtUser() on this factory.
     */
    private IAdapterFactory adapterFactory = null;
    private static final String TAG = "BaseLib.User";
    /**
     * 是否为第一次执行登录与注销的标志
     */
    private boolean firstLogin = true;
    /**
     * firstLogout and firstRoleSet each guard a block that runs only on the first logout or the
     * first clicked role set for this instance.
     */
    private boolean firstLogout = true;
    private boolean firstRoleSet = true;

    /**
     * 是否能支付
     */
    public boolean paymentEnabled = true;
    /**
     * 是否能登录
     */
    public boolean loginEnabled = true;
    /**
     * 是否能初始化
     */
    public boolean sdkEnabled = true;

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static User instance;

    /**
     * return User instance.
     *
     * @return User
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    private User() {
        adapterFactory = AdapterFactoryLoader.getAdapterFactory();
    }

    public void login(final Activity context) {
       try{
            // The OAID is only fetched when the config holds no value yet, so repeat logins skip
            // the lookup.
            if (TextUtils.isEmpty(AppConfig.getInstance().getConfigValue("oaid"))) {
                AppConfig.getInstance().initOaidwithSDK(context);
            }
            doLogin(context);
        }catch (Exception e){
            // doLogin catches its own exceptions, so reaching here means the OAID step threw;
            // login is still attempted without it.
            Log.e(TAG, "=>User.login erro, msg = " + e.toString());
            doLogin(context);
        }

    }
    /**
     * 开启登录
     *
     * @param context application context
     */
    public void doLogin(Activity context) {
        try{
            // The connection is prepared before the plugins and the adapter run, so both see a
            // prepared login.
            Connect.getInstance().prepareLogin();
            PluginManager.getInstance().callPlugins(PluginNode.BEFORE_LOGIN, context);

            // The closed-server flag from AppConfig picks between a real channel login and a
            // toast.
            if(!AppConfig.getInstance().getIsCloseServer()){
                if (firstLogin) {
                    firstLogin = false;
                }
                adapterFactory.adtUser().login(context);
            }else{
                Log.e(TAG, "=>doLogin server colsed, msg = " + AppConfig.getInstance().getColseServerMsg());
                // runOnUiThread posts the toast to the activity's main thread, where Android
                // requires toasts to be shown.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, AppConfig.getInstance().getColseServerMsg(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }catch (Exception e){
            Log.e(TAG, "=>doLogin Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.LOGIN);
        }
    }

    /**
     * set the game role info
     *
     * @param context application context
     */
    public void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo, boolean click) {
        try {
            // Validation runs first; if it throws, control jumps to the catch and nothing below
            // runs.
            GameInfoValidator.checkRoleInfo(gameRoleInfo);
            Log.d(TAG, "setGameRoleInfo: "+click);
            // The local variable shadows the field but reads the same singleton value.
            UserInfo userInfo = User.getInstance().getUserInfo();
            // The server update needs a logged-in user; without one only an error is logged and
            // the adapter and plugins are still called.
            if (userInfo != null) {
                Connect.getInstance().updateRoleInfo(context, userInfo, gameRoleInfo);
            } else {
                Log.e(TAG, "用户未登陆，无法更新RoleInfo");
            }
            if(gameRoleInfo != null && gameRoleInfo.getGameRoleName() != null){
                // Later error reports carry the role name in ExCollector.channel and the role ID
                // in ExCollector.gameId.
                ExCollector.channel = gameRoleInfo.getGameRoleName();
                ExCollector.gameId = gameRoleInfo.getGameRoleID();
            }
            if(click && firstRoleSet) {
                Sdk.getInstance().getActivity();
                firstRoleSet = false;
            }
            // The adapter gets the role info whatever the login state; plugins are notified after
            // it with the Sdk activity rather than the context passed in.
            adapterFactory.adtUser().setGameRoleInfo(context, gameRoleInfo,click);
            PluginManager.getInstance().callPlugins(PluginNode.SET_GAME_ROLE, Sdk.getInstance().getActivity(), gameRoleInfo, click);
        } catch (Exception e) {
            Log.e(TAG, "=>setGameRoleInfo Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            // Failures here are reported under ExNode.LOGIN.
            ExCollector.reportError(e, ExNode.LOGIN);
        }
    }


    /**
     * Forwards unchanged to Connect.gameScenario; failures are reported under ExNode.GAMESCENARIO.
     */
    public void gamescenario(Context context, String desc, String type, GameRoleInfo gameRoleInfo, String value1, LevelNode node, String score) {
        try {
            Connect.getInstance().gameScenario(context,desc,type,gameRoleInfo,value1,node,score);
        } catch (Exception e) {
            Log.e(TAG, "=>gamescenario Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.GAMESCENARIO);
        }
    }

    /**
     * Forwards unchanged to Connect.chatFilter; failures are reported under ExNode.CHATFILTER.
     */
    public void chatfilter(Context context, String desc, String content, GameRoleInfo gameRoleInfo, String type) {
        try {
            Connect.getInstance().chatFilter(context,desc,content,gameRoleInfo,type);
        } catch (Exception e) {
            Log.e(TAG, "=>message Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.CHATFILTER);
        }
    }


    /**
     * return the user info
     *
     * @param context application context
     */
    @Deprecated
    public UserInfo getUserInfo(Activity context) {
        // Ignores the context and returns the same field as the no-argument overload.
        return userInfo;
    }

    /**
     * get userinfo
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passing null marks the user as logged out for isLogin and setGameRoleInfo.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The context is unused; the result depends only on userInfo being non-null.
     */
    public boolean isLogin(Activity context) {
        return User.getInstance().getUserInfo() != null;
    }

    public void logout(final Activity context) {
        try{
            // BEFORE_LOGOUT plugins run before any state change or channel logout.
            PluginManager.getInstance().callPlugins(PluginNode.BEFORE_LOGOUT, context);

            if(firstLogout) {
                Sdk.getInstance().getActivity();
                firstLogout = false;
            }
            // The payment flag channelPaid is cleared on every logout, before the adapter logs
            // out; userInfo is left as it is here.
            Payment.getInstance().channelPaid = false;
            adapterFactory.adtUser().logout(context);

        }catch (Exception e){
            Log.e(TAG, "=>doLogout Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.LOGOUT);
        }
    }
}
