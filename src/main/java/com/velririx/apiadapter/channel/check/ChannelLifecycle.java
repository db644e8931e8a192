/*
 * Declares one callback per checked event, each with no arguments and no result, so an implementer
 * learns only that an event happened, never its data.
 */
package com.velririx.apiadapter.channel.check;

/**
 * 渠道接口校验收到的调用：Activity生命周期，以及初始化、登录、角色、注销、支付、退出
 */
public interface ChannelLifecycle {

    /** 初始化接口被调用 */
    void onInit();

    void onCreate();

    void onStart();

    void onResume();

    void onStop();

    void onDestroy();

    /** 登录接口被调用 */
    void onLogin();

    /** 上传角色信息 */
    void onRoleEnter();

    /** 注销接口被调用 */
    void onLogout();

    /** 支付接口被调用 */
    void onPayStart();

    /** 退出接口被调用 */
    void onDestroyGame();

    void onPause();
}
