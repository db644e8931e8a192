package com.velririx.apiadapter.xiaomi;

import android.app.Activity;
import android.util.Log;

import com.velririx.Platform;
import com.velririx.apiadapter.IUserAdapter;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.UserInfo;
import com.velririx.net.Connect;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Logs in through MiCommplatform.miLogin and hands the Xiaomi account to Connect, which has the
 * server check it before the login notifier hears of it.
 */
public class UserAdapter implements IUserAdapter {

    private final String tag = "channel.xiaomi";
    /**
     * Set by a successful Xiaomi login and cleared by logout; function 105 updates it in place.
     */
    private UserInfo userInfo;

    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

    public UserAdapter() {
        super();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo account) {
                // 0 is a signed-in account; any other code is a failed login.
                if (code == 0) {
                    userInfo = new UserInfo();
                    userInfo.setUID(account.getUid());
                    userInfo.setUserName(account.getNickName());
                    userInfo.setToken(account.getSessionId());
                    Connect.getInstance().login(activity, userInfo, Platform.getInstance().getLoginNotifier());
                } else if (Platform.getInstance().getLoginNotifier() != null) {
                    Platform.getInstance().getLoginNotifier().onFailed("xiaomi login failed", "code=" + code);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        // Cleared before the notifier runs, so function 105 does nothing from then on.
        userInfo = null;
        if (Platform.getInstance().getLogoutNotifier() != null) {
            Platform.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.d(tag, "setGameRoleInfo");
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }
}
