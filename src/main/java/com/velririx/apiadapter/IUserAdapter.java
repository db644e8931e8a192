package com.velririx.apiadapter;

import android.app.Activity;

import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.UserInfo;

/**
 * 渠道用户接口
 */
public interface IUserAdapter {
    /**
     * setGameRoleInfo
     *
     * @param context application context
     * @param gameRoleInfo GameRoleInfo
     */
    public void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo, boolean isCreate);

    /**
     * return the user info
     *
     * @param context application context
     */
    public UserInfo getUserInfo(Activity context);

    /**
     * login
     *
     * @param context application context
     */
    public void login(Activity context);

    /**
     * logout
     *
     * @param context application context
     */
    public void logout(Activity context);
}
