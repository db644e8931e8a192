/*
 * Passes a fixed title and five newline-separated login rules to RequirementsView, which lays them
 * out; nothing here depends on the context.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;

/**
 * 登录接入要求提示弹窗
 */
public final class LoginAlertView extends RequirementsView {

    public LoginAlertView(Context context) {
        super(context, "登录接入要求", "1、登录接口应在初始化成功的回调之后调用；\n"
                + "2、登录成功后，游戏应使用回调中的uid和token到游戏服务器验证登录；\n"
                + "3、登录失败或取消后，游戏应能再次调用登录接口，不能停在无法操作的界面；\n"
                + "4、注销成功后应返回登录界面，切换账号成功后应使用新账号重新进入游戏；\n"
                + "5、进入游戏、创建角色和角色升级时，应调用setGameRoleInfo上传角色信息。");
    }
}
