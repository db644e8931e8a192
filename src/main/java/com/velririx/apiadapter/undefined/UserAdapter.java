package com.velririx.apiadapter.undefined;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.velririx.Platform;
import com.velririx.apiadapter.IUserAdapter;
import com.velririx.apiadapter.channel.check.AccessIssuesView;
import com.velririx.apiadapter.channel.check.AlertDialog;
import com.velririx.apiadapter.channel.check.ChannelChecker;
import com.velririx.apiadapter.channel.check.FloatToolBar;
import com.velririx.apiadapter.channel.check.InputDialog;
import com.velririx.apiadapter.channel.check.LoginAlertView;
import com.velririx.apiadapter.channel.check.LoginView;
import com.velririx.apiadapter.channel.check.UiHelper;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.UserInfo;
import com.velririx.net.Connect;
import com.velririx.utility.AppConfig;

import java.security.MessageDigest;
import java.util.List;

public class UserAdapter implements IUserAdapter {

    /**
     * Set only when a positive button is clicked and cleared by logout, so getUserInfo returns
     * null whenever no one is logged in.
     */
    private UserInfo userInfo = null;
    private final String tag = "quicksdk apiadapter.undefined";
    /**
     * The click listeners read the typed name and channel code through this field, not through
     * their dialog argument, so it must point at the dialog they belong to; each showLoginDialog
     * or switchAccount call replaces it.
     */
    private InputDialog loginDialog;
    /**
     * Rebuilt on every login() call, so showLoginAlertDialog needs login() to have run at least
     * once before it is called directly.
     */
    private UiHelper alertHelper;
    /**
     * 初始化后第一次登录时，显示渠道接入问题总结；
     * 配置 {@code show_alert_dialog=false} 可关闭该提示
     */
    private boolean firstLogin = true;

    /**
     * The holder class is loaded on the first getInstance call, which creates the shared instance
     * lazily without locking; the public constructor can still make other, separate instances.
     */
    private static final class InstanceHolder {
        private static UserAdapter instance = new UserAdapter();
    }

    public UserAdapter() {
        super();
    }

    @Override
    public void login(final Activity activity) {
         Log.d(tag, "login");
         // The checker is told about the login before any dialog appears, even if the user later
         // cancels.
         ChannelChecker.getInstance().onLogin();
         alertHelper = new UiHelper(activity);
         if (firstLogin) {
             // Cleared before any dialog is shown, so the issue list appears at most once per
             // adapter instance, whatever the user does with it.
             firstLogin = false;
             List<String> issues = ChannelChecker.getInstance().getInitWarnings();
             // The warning is on unless the config value is exactly "false"; a missing key returns
             // something other than "false", so the warning stays on.
             boolean showWarning = !"false".equals(AppConfig.getInstance().getConfigValue("show_alert_dialog"));
             if (!issues.isEmpty() && showWarning) {
                 AccessIssuesView view = new AccessIssuesView(activity);
                 view.setIssues(issues);
                 // The next step is chained to the dismissal, so the login alert or login dialog
                 // opens only after the issue list has been closed.
                 new AlertDialog(view) {
                     @Override
                     public final void onDismiss() {
                         showLoginAlertDialog(activity);
                     }
                 }.show();
             } else {
                 showLoginAlertDialog(activity);
             }
         } else {
             showLoginAlertDialog(activity);
         }
     }

    public void showLoginAlertDialog(final Activity activity) {
        // UiHelper decides whether the login alert is due; when it is not, the login dialog opens
        // at once.
        if (alertHelper.shouldShowLoginAlert()) {
            new AlertDialog(new LoginAlertView(activity)) {
                @Override
                public final void onDismiss() {
                    showLoginDialog(activity);
                }
            }.show();
            // The alert is marked as shown as soon as it opens, not when it is closed.
            alertHelper.markLoginAlertShown();
        } else {
            showLoginDialog(activity);
        }
    }

    public void showLoginDialog(final Activity activity) {
        loginDialog = new InputDialog.DialogBuilder(activity)
                .setTitle("QuickSDK登录")
                .setPositiveButton("成功", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String userName = loginDialog.getInputText();
                        // An empty name only shows a toast; dialog.dismiss is not called on this
                        // path and no notifier is called.
                        if (TextUtils.isEmpty(userName)) {
                            //输入用户名为空，提示输入
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "账号不能为空，请输入", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // The text of view CHANNEL_CODE_ID is the channel type, and empty text means
                            // "0". Non-numeric text makes Integer.parseInt throw before the dialog
                            // is dismissed.
                            String channelType = ((EditText)loginDialog.findViewById(LoginView.CHANNEL_CODE_ID)).getText().toString();
                            if (TextUtils.isEmpty(channelType)) {
                                channelType = "0";
                            }
                            AppConfig.getInstance().setChannelType(Integer.parseInt(channelType));
                            // The dialog is dismissed before the floating toolbar appears and
                            // before the network login starts.
                            dialog.dismiss();
                            FloatToolBar.show();
                            //调用connect接口达成与服务器通信
                            userInfo = new UserInfo();
                            userInfo.setUserName(userName);
                            // The UID is the typed name itself, for example "alice" gives user
                            // name "alice" and UID "alice"; the token is a fixed string.
                            userInfo.setUID(userInfo.getUserName());
                            userInfo.setToken("000000001");
                            // Connect reports the outcome to the platform's login notifier; that
                            // notifier is passed as fetched here, without a null check.
                            Connect.getInstance().login(activity, userInfo, Platform.getInstance().getLoginNotifier());
                        }
                    }
                })
                .setNegativeButton("失败", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each platform notifier may be null, so every callback in this class
                        // checks it before use.
                        if (Platform.getInstance().getLoginNotifier() != null) {
                            //登录失败
                            Platform.getInstance().getLoginNotifier().onFailed("登录失败信息，正在测试登陆失败", "登陆失败的trace");
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Platform.getInstance().getLoginNotifier() != null) {
                            //取消登陆
                            Platform.getInstance().getLoginNotifier().onCancel();
                        }
                    }
                })
                .create();
        loginDialog.show();
    }

    public void switchAccount(final Activity activity) {
        // Builds the same dialog as showLoginDialog, but the positive button neither checks for an
        // empty name nor reads a channel type, and every result goes to the switch-account
        // notifier instead.
        loginDialog = new InputDialog.DialogBuilder(activity)
                .setTitle("QuickSDK登录")
                .setPositiveButton("成功", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FloatToolBar.show();
                        //调用connect接口达成与服务器通信
                        userInfo = new UserInfo();
                        userInfo.setUserName(loginDialog.getInputText());
                        userInfo.setUID(userInfo.getUserName());
                        userInfo.setToken("000000001");
                        Connect.getInstance().login(activity, userInfo, Platform.getInstance().getSwitchAccountNotifier());
                    }
                })
                .setNegativeButton("失败", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Platform.getInstance().getSwitchAccountNotifier() != null) {
                            //切换失败
                            Platform.getInstance().getSwitchAccountNotifier().onFailed("登录失败信息，正在测试登陆失败", "登陆失败的trace");
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Platform.getInstance().getSwitchAccountNotifier() != null) {
                            //取消切换账号
                            Platform.getInstance().getSwitchAccountNotifier().onCancel();
                        }
                    }
                })
                .create();
        loginDialog.show();
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        ChannelChecker.getInstance().onLogout();
        // After this, getUserInfo returns null until the next successful positive click.
        userInfo = null;
        // Hides the toolbar that a positive login or switch click showed.
        FloatToolBar.hide();
        if (Platform.getInstance().getLogoutNotifier() != null) {
            Platform.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo, final boolean
            isCreate) {
        Log.d(tag, "setGameRoleInfo");
        // The role info is recorded later, on the UI thread, so it may not be recorded yet when
        // this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelChecker.getInstance().recordRoleInfo(gameRoleInfo, isCreate);
            }
        });
    }

    public static UserAdapter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    /**
     * 将id的16进制32位md5值加上@_()作为uid
     */
    public String getUid(String id) {
        // The uid is 32 lowercase hex characters plus the fixed suffix; if get32Md5 returns null,
        // string concatenation gives "null" followed by the suffix.
        String uid = get32Md5(id) + "@_()";
        Log.d(tag, "uid is " + uid);
        return uid;
    }

    /**
     * 转成16进制的32位MD5值，出错时返回null
     */
    public String get32Md5(String tokenid) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // getBytes uses the default charset, so ids with non-ASCII characters hash according
            // to that charset.
            byte[] bytes = tokenid.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digest = md5.digest();
            // An MD5 digest is 16 bytes, so the char array holds 32 hex characters, two per byte.
            int j = digest.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = digest[i];
                // The byte is widened to int with its sign, and the mask keeps the correct nibble,
                // for example (byte)0xF1 gives 'f' then '1'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
