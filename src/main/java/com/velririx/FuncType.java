package com.velririx;

/**
 * Function type
 *
 */
public class FuncType {
    /**
     * 未定义的功能 UNDEFIEND
     */
    public static final int UNDEFIEND = 0;

    /**
     * 论坛 ENTER_BBS
     */
    public static final int ENTER_BBS = 101;

    /**
     * 平台 ENTER_PLATFORM
     */
    public static final int ENTER_PLATFORM = 102;

    /**
     * 显示浮点工具条 SHOW_TOOLBAR
     */
    public static final int SHOW_TOOLBAR = 103;

    /**
     * 隐藏浮点工具条 HIDE_TOOLBAR
     */
    public static final int HIDE_TOOLBAR = 104;

    /**
     * 实名注册 REAL_NAME_REGISTER
     */
    public static final int REAL_NAME_REGISTER = 105;

    /**
     * 防沉迷查询 ANTI_ADDICTION_QUERY
     */
    public static final int ANTI_ADDICTION_QUERY = 106;

    /**
     * 切换帐号 SWITCH_ACCOUNT
     */
    public static final int SWITCH_ACCOUNT = 107;

    /**
     * 分享 SHARE
     */
    public static final int SHARE = 108;

    /**
     * 自定义 CUSTOM
     */
    public static final int CUSTOM = 109;


    /***
     * 闪屏
     */
    public static final int SPLASH = 120;
}
