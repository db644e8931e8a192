/*
 * Names the stage at which an error happened. toString gives the numeric code, so
 * ExCollector.reportError stores PAY as "3" in the crash-node field.
 */
package com.velririx.ex;

public enum ExNode {

	/**
	 * 不确定、其它
	 */
	UNCERTAIN(0),

	/**
	 * 游戏初始化
	 */
	INIT(1),

	/**
	 * 游戏登陆、注销
	 */
	LOGIN(2),

	/**
	 * 游戏充值
	 */
	PAY(3),

	/**
	 * 游戏进行中
	 */
	GAME(4),

	/**
	 * 游戏登出
	 */
	LOGOUT(5),

	/**
	 * 退出游戏
	 */
	EXIT(6),

	/**
	 * 游戏帮助情景
	 */
	GAMESCENARIO(7),

	/**
	 * 敏感词模块
	 */
	CHATFILTER(8);

	private int value;

	private ExNode(int nodeType) {
		this.value = nodeType;
	}

	public final String toString() {
		return String.valueOf(this.value);
	}

	public final int value() {
		return this.value;
	}

}
