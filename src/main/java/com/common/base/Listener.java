/*
 * Groups the callback interfaces the SDK uses to hand results back for initialisation, login,
 * logout, payment, exit and install reporting. Listener itself has no members. Most nested
 * interfaces split one operation into separate methods for success and for failure or cancel.
 */
package com.common.base;

/**
 * SDK对外接口回调
 */
public class Listener {

	/**
	 * 初始化回调
	 */
	public interface InitListener {
		public void onInitSuccess(String appId);
		public void onInitFailed();
		public void onLogoutSuccess();
		public void onSwitchAccountSuccess(String openId);
		public void onSwitchAccountFailed(int error);
	}
	
	/**
	 * 登录回调
	 */
	public interface LoginListener {
		public void onLoginSuccess(LoginResult loginResultBean);
		/**
		 * The name has a lowercase l after "on", unlike onLoginSuccess and onLoginCancel, so
		 * implementations must override this exact spelling.
		 */
		public void onloginFailed(int error);
		public void onLoginCancel();
	}
	
	/**
	 *退出回调
	 */
	public interface LogoutListener {
		public void onLogoutSuccess();
	}
	
	/**
	 * 支付回调
	 */
	public interface PayListener {
		public void onPaySuccess(PayResult payResultBean);
		public void onPayFailed();
		public void onPayCancel();
	}
	
	/**
	 * 退出游戏回调
	 */
	public interface ExitListener {
		public void onExitSuccess();
		public void onExitCancel();
		public void onShowLocalExit();
	}
	
	/**
	 * 设备上报回调
	 */
	public interface ReportInstallListener {
		public void onReportSuccess();
		public void onReportFailed();
	}
}
