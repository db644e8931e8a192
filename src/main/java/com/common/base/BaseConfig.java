/*
 * Declares string getters for a channel's configuration: channel, app id and key, logo, splash and
 * background names, several server addresses and an ad key.
 */
package com.common.base;

/**
 * SDK渠道需要配置信息
 */
public interface BaseConfig {

	String getChannel();
	String getAppid();
	String getAppkey();
	String getLogoName();
	String getSplashName();
	String getBgName();
	String getAccountServer();
	String getUpdateServer();
	String getBackGroundServer();
	String getUserActionServer();
	String getAdAppKey();
}
