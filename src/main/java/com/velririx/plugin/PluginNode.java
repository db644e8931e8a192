/*
 * Enumerates SDK stages by phase: initialization, login, switch, logout, pay, exit, and Activity
 * lifecycle callbacks.
 */
package com.velririx.plugin;

/**
 * SDK流程中，主要的阶段的枚举
 */
public enum PluginNode 
{
	//SDK 框架
	AT_CALL_EXTEND_FUNCTION,

	//应用初始化环节
	ONAPPLICATION_ONCREATE,  BEFORE_INIT, BEFOER_CHANNEL_INIT, AFTER_INIT,
	//登陆环节
	BEFORE_LOGIN, BEFORE_CHANNEL_LOGIN, AFTER_LOGIN,
	//切换环节
	AFTER_SWITCH,
	//登出环节
	BEFORE_LOGOUT, BEFORE_CHANNEL_LOGOUT, AFTER_LOGOUT, 
	//支付环节
	BEFORE_PAY, BEFOER_CHANNEL_PAY, AFTER_PAY, 
	//退出环节
	BEFORE_EXIT, BEFORE_CHANNEL_EXIT, AFTER_EXIT,
	//Activity生命周期
	ON_CREATE, ON_START, ON_RESTART, ON_PAUSE, ON_RESUME, ON_STOP, ON_DESTROY, ON_NEW_INTENT, ON_ACTIVITY_RESULT,
	/**
	 * Ordinals follow declaration order, so inserting a constant shifts every later ordinal.
	 */
	SET_GAME_ROLE;
}
