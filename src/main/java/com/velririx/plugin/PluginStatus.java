/*
 * Lists plugin outcomes by phase; only login and pay also have a cancel result.
 */
package com.velririx.plugin;

/**
 * 插件执行的结果
 */
public enum PluginStatus {
	ONAPPLICATION_ONCREATE,
	
	INIT_SUCCESS, INIT_FAILED,

	LOGIN_SUCCESS, LOGIN_CANCEL, LOGIN_FAILED,

	LOGOUT_SUCCESS, LOGOUT_FAILED,

	PAY_SUCCESS, PAY_CANCEL, PAY_FAILED,

	EXIT_SUCCESS, EXIT_FAILED,
}
