package com.velririx.plugin;

/**
 * 切换Action
 */
public final class SwitchActions {
	/**
	 * 切换到支付的Action
	 */
	public static final String SWITCH_TO_PAY = "switchToQkGamePay";
	/**
	 * 切换到渠道的Action
	 */
	public static final String SWITCH_TO_CHANNEL = "switchToQkGameChannel";
}
