/*
 * Keeps the state of one integration check. Using counts from a shared CallCounter, it adds
 * warnings through a WarningCollector and records role and pay parameters as readable text.
 * ChannelChecker increments the matching counter first and then calls in here, so each collect or
 * record method reads counts that already include the current call. Init and lifecycle warnings
 * build up for the life of the object, while the pay list is rebuilt on every pay. The history
 * keeps one entry per recorded role or pay, and the last recorded role is kept so the next pay can
 * check it again.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;

import com.velririx.User;
import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * sdk 接口调用记录器
 * 	1.sdk接入验证
 *  2.上传角色属性
 *  3.支付参数
 */
public final class CallRecorder {
	
	/**
	 * Used for the toast shown for each recorded role, and also passed to the collector, which
	 * reads resources and application info from it.
	 */
	private Context context;
	private WarningCollector collector;//设置工具类，接入校验逻辑
	/**
	 * Shared with the collector and with ChannelChecker, which does all the incrementing; this
	 * class only reads counts.
	 */
	private CallCounter counter;//工具类，接口调用计数器
	
	private boolean lastCreateRole;// 创建角色
	/**
	 * Set by recordRoleInfo and read by recordPay. It stays null until a role is recorded, and
	 * while it is null a pay skips the stored-role check.
	 */
	private GameRoleInfo lastRoleInfo;// 最后一次角色信息

	private List<String> initWarnings;//初始化警告
	private List<String> payWarnings;//支付警告
	private List<String> lifecycleWarnings;//生命周期警告
	/**
	 * Holds one formatted block per recordRoleInfo or recordPay call, in call order. It is never
	 * trimmed, so it grows with every call.
	 */
	private List<String> history;// 历史调用参数
	
	public CallRecorder(Context context, CallCounter counter) {
		this.counter = counter;
		this.context = context;
		// The collector gets this same counter, so both objects see identical counts.
		this.collector = new WarningCollector(context, counter);//方法类

		this.initWarnings = new ArrayList<String>();//初始化接入警告
		this.payWarnings = new ArrayList<String>();//支付接入警告
		this.lifecycleWarnings = new ArrayList<String>();//生命周期接入警告
		this.history = new ArrayList<String>();//当前验证的历史数据
	}

	/**
	 * 搜集初始化警告数据
	 */
	public final void collectInitWarnings() {
		// Only a login that reads a login count of 1 checks for repeated init. Its warning goes to
		// initWarnings, which nothing here clears.
		int loginCount = counter.getLoginCount();
		if (1 == loginCount) {
			collector.checkMultipleInit(initWarnings);
			
		}

	}
	
	
	
	/**
	 * 记录消费参数
	 * @param orderID
	 * @param orderInfo
	 * @param gameRoleInfo
	 */
	public final void recordPay(String orderID, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		// Builds a block of CRLF-separated key: value lines. The last line has no trailing break
		// because the report adds its own after each entry.
		StringBuilder builder = new StringBuilder();
		builder.append("pay").append("\r\n");
		int payCount = counter.getPayCount();
		// Only a pay that reads a pay count of 1 gets the user header. Both onPayStart and
		// ChannelChecker.recordPay increment that count, so if onPayStart ran first, the first
		// recorded pay reads 2 and gets no header.
		if (payCount == 1) {
			builder.append("( user: ").append(User.getInstance().getUserInfo().getUserName()).append("  uid: ")
					.append(User.getInstance().getUserInfo().getUID()).append(" )").append("\r\n");
		}
		builder.append("orderId: ").append(orderID).append("\r\n");
		double amount = orderInfo.getAmount();
		builder.append("amount: ").append(amount).append("\r\n");
		int count = orderInfo.getCount();
		builder.append("count: ").append(count).append("\r\n");
		String cpOrderID = orderInfo.getCpOrderID();
		builder.append("cpOrderId: ").append(cpOrderID).append("\r\n");
		String goodsID = orderInfo.getGoodsID();
		builder.append("goodsId: ").append(goodsID).append("\r\n");
		String goodsName = orderInfo.getGoodsName();
		builder.append("goodsName: ").append(goodsName).append("\r\n");
		String serverID = gameRoleInfo.getServerID();
		builder.append("ServerID: ").append(serverID).append("\r\n");
		String serverName = gameRoleInfo.getServerName();
		builder.append("ServerName: ").append(serverName);
		
		String payInfo = builder.toString();
		
		// The pay is added to the history before the pay list is cleared and checked.
		// getPayWarnings therefore reflects only the most recent pay, while init and lifecycle
		// warnings keep adding up.
		history.add(payInfo);
		
		// 清空警告列表 
		payWarnings.clear();
		// 检查生命周期
		collector.checkRoleCalled(payWarnings);
		collector.checkLifecycleCalls(payWarnings);
		// 检查是否设置了角色信息
		if (lastRoleInfo != null) {
			// The stored role is checked as role info, and the role passed with the pay is checked
			// as pay info. A field empty in both gives two warnings with different prefixes.
			collector.checkRoleInfo(payWarnings, lastRoleInfo);
		}
		
		collector.checkPayInfo(payWarnings, gameRoleInfo);


	}

	/**
	 * 搜集生命周期接口警告数据
	 */
	public final void collectOnCreateWarnings() {
		int startCount = counter.getStartCount();// 在onStart方法中调用
		// Only the first onStart triggers the init-in-onCreate check.
		if (startCount == 1) {
			collector.checkInitInOnCreate(initWarnings);
		}
	}

	/**
	 * 搜集初始化警告数据：入口
	 */
	public final void collectLaunchWarnings() {
		int initCount = counter.getInitCount();// 在onInit方法中被调用
		// Runs only on the first onInit, so the UI-thread check tests the thread that called
		// onInit.
		if (initCount == 1) {
			// All three checks append to initWarnings in this order, so the report lists
			// orientation, then target SDK, then thread warnings.
			collector.checkOrientation(initWarnings);
			collector.checkTargetSdk(initWarnings);
			collector.checkUiThread(initWarnings, "init");
		}
	}
	
	
	/**
	 * 记录游戏角色信息
	 * @param gameRoleInfo 角色信息对象
	 * @param createRole 是否为创建角色
	 */
	public final void recordRoleInfo( GameRoleInfo gameRoleInfo, boolean createRole) {
		StringBuilder builder = new StringBuilder();
		builder.append("setGameRoleInfo").append("\r\n");
		int roleInfoCount = counter.getRoleInfoCount();
		// onRoleEnter also increments the role info count, so after it this call may not read 1. The
		// user header needs a logged-in user; a role set before login is recorded without it.
		if (roleInfoCount == 1 && User.getInstance().getUserInfo() != null) {
			builder.append("( user: ").append(User.getInstance().getUserInfo().getUserName()).append("  uid: ")
					.append(User.getInstance().getUserInfo().getUID()).append(" )").append("\r\n");
		}
		
		if (createRole) { 
			builder.append("创建角色").append("\r\n");
		}
		
		// Reads the count again for display. It counts role uploads plus onRoleEnter calls, so two
		// onRoleEnter calls followed by this call show 3.
		builder.append("调用次数:").append(counter.getRoleInfoCount()).append("\r\n");
		builder.append("createRole: ").append(createRole).append("\r\n");
		long roleCreateTime = gameRoleInfo.getRoleCreateTime();
		builder.append("createRoleTime: ").append(roleCreateTime).append("\r\n");
		String serverID = gameRoleInfo.getServerID();
		builder.append("ServerID: ").append(serverID).append("\r\n");
		String gameBalance = gameRoleInfo.getGameBalance();
		builder.append("GameBalance: ").append(gameBalance).append("\r\n");
		String gameRoleID = gameRoleInfo.getGameRoleID();
		builder.append("GameRoleID: ").append(gameRoleID).append("\r\n");
		String gameRoleLevel = gameRoleInfo.getGameRoleLevel();
		builder.append("GameRoleLevel: ").append(gameRoleLevel).append("\r\n");
		String gameRoleName = gameRoleInfo.getGameRoleName();
		builder.append("GameRoleName: ").append(gameRoleName).append("\r\n");
		String partyName = gameRoleInfo.getPartyName();
		builder.append("PartyName: ").append(partyName).append("\r\n");
		String vipLevel = gameRoleInfo.getVipLevel();
		builder.append("VipLevel: ").append(vipLevel).append("\r\n");
		builder.append("ServerID: ").append(serverID).append("\r\n");
		String serverName = gameRoleInfo.getServerName();
		builder.append("ServerName: ").append(serverName);
		
		String userRoleInfo = builder.toString();
		
		// Each recorded role is also shown right away as a toast with the same text as its history
		// entry.
		ToastUtils.makeToast(context, userRoleInfo).show();
		
		history.add(userRoleInfo);
		
		// Replaced on every call, so a later pay checks only the latest role again.
		lastRoleInfo = gameRoleInfo;
		lastCreateRole = createRole;

	}
	
	/**
	 * 记录注销信息
	 */
	public final void recordLogout() {
		int logoutCount = counter.getLogoutCount();// logout方法
		// Only the first logout is checked for its thread. Its warning goes to the lifecycle list,
		// which nothing clears.
		if (logoutCount == 1) {
			collector.checkUiThread(lifecycleWarnings, "logout");
		}
	}

	

	
	/**
	 * These getters return the live lists, not copies. A caller holding one sees later additions,
	 * and also sees a pay clear the pay list.
	 */
	public final List<String> getInitWarnings() {
		return this.initWarnings;
	}
	
	public final List<String> getPayWarnings() {
		return this.payWarnings;
	}
	
	public final List<String> getLifecycleWarnings() {
		return this.lifecycleWarnings;
	}

	public final List<String> getHistory() {
		return this.history;
	}
	
	private void appendRoleInfo(GameRoleInfo gameRoleInfo, boolean createRole) {
		StringBuilder builder = new StringBuilder();
		builder.append("setGameRoleInfo").append("\r\n");
		int roleInfoCount = counter.getRoleInfoCount();
		if (roleInfoCount == 1) {
			builder.append("( user: ").append(User.getInstance().getUserInfo().getUserName()).append("  uid: ")
					.append(User.getInstance().getUserInfo().getUID()).append(" )").append("\r\n");
		}
		
		if (createRole) { 
			builder.append("创建角色").append("\r\n");
		}
		
		builder.append("调用次数:").append(counter.getRoleInfoCount()).append("\r\n");
		builder.append("createRole: ").append(createRole).append("\r\n");
		long roleCreateTime = gameRoleInfo.getRoleCreateTime();
		builder.append("createRoleTime: ").append(roleCreateTime).append("\r\n");
		String serverID = gameRoleInfo.getServerID();
		builder.append("ServerID: ").append(serverID).append("\r\n");
		String gameBalance = gameRoleInfo.getGameBalance();
		builder.append("GameBalance: ").append(gameBalance).append("\r\n");
		String gameRoleID = gameRoleInfo.getGameRoleID();
		builder.append("GameRoleID: ").append(gameRoleID).append("\r\n");
		String gameRoleLevel = gameRoleInfo.getGameRoleLevel();
		builder.append("GameRoleLevel: ").append(gameRoleLevel).append("\r\n");
		String gameRoleName = gameRoleInfo.getGameRoleName();
		builder.append("GameRoleName: ").append(gameRoleName).append("\r\n");
		String partyName = gameRoleInfo.getPartyName();
		builder.append("PartyName: ").append(partyName).append("\r\n");
		String vipLevel = gameRoleInfo.getVipLevel();
		builder.append("VipLevel: ").append(vipLevel).append("\r\n");
		builder.append("ServerID: ").append(serverID).append("\r\n");
		String serverName = gameRoleInfo.getServerName();
		builder.append("ServerName: ").append(serverName);
		
		String userRoleInfo = builder.toString();
		
		ToastUtils.makeToast(context, userRoleInfo).show();
		
		history.add(userRoleInfo);
	}
	
	private void appendPayInfo(String orderID, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append("pay").append("\r\n");
		int payCount = counter.getPayCount();
		if (payCount == 1) {
			builder.append("( user: ").append(User.getInstance().getUserInfo().getUserName()).append("  uid: ")
					.append(User.getInstance().getUserInfo().getUID()).append(" )").append("\r\n");
		}
		builder.append("orderId: ").append(orderID).append("\r\n");
		double amount = orderInfo.getAmount();
		builder.append("amount: ").append(amount).append("\r\n");
		int count = orderInfo.getCount();
		builder.append("count: ").append(count).append("\r\n");
		String cpOrderID = orderInfo.getCpOrderID();
		builder.append("cpOrderId: ").append(cpOrderID).append("\r\n");
		String goodsID = orderInfo.getGoodsID();
		builder.append("goodsId: ").append(goodsID).append("\r\n");
		String goodsName = orderInfo.getGoodsName();
		builder.append("goodsName: ").append(goodsName).append("\r\n");
		String serverID = gameRoleInfo.getServerID();
		builder.append("ServerID: ").append(serverID).append("\r\n");
		String serverName = gameRoleInfo.getServerName();
		builder.append("ServerName: ").append(serverName);
		
		String payInfo = builder.toString();
		
		history.add(payInfo);
	}

	/**
	 * 用Toast显示提示信息
	 * @param msg
	 */
	private void showMessage(String msg) {
		ToastUtils.makeToast(context, msg).show();
	}
	
}
