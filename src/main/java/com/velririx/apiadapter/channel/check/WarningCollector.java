/*
 * Holds the individual integration checks that CallRecorder runs. Each check reads the shared
 * CallCounter, the app's configuration or the current thread, and appends zero or more warning
 * strings to the list it is given. No check clears or returns anything, so the caller decides
 * which list collects each warning and when to reset it. The role-field checks are static and
 * share one routine that differs only in the message prefix.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.velririx.GameSplashActivity;
import com.velririx.entity.GameRoleInfo;
import com.velririx.utility.AppConfig;

import java.util.List;

/**
 * 检查SDK接口接入正确性, 可根据sdk的接入方式和api调用顺序，必要时增加取消一些检查 
 */
public final class WarningCollector {
	
	/** 标识上传角色信息的参数 */
	private static final int TYPE_ROLE = 2;
	
	/** 标识支付的参数 */
	private static final int TYPE_PAY = 1;
	
	private Context context;
	/**
	 * Only read here; ChannelChecker does all the incrementing.
	 */
	private CallCounter counter;

	private boolean splashDestroyed = false;

	public WarningCollector(Context context, CallCounter counter) {
		this.context = context;
		this.counter = counter;
	}

	private void registerLifecycleCallbacks(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Application app = (Application) context;
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (isSplashSubclassOf(activity.getClass())) {
						WarningCollector.this.splashDestroyed = true;
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}
			});
		}
	}

	/**
	 * 判断一个类是否为GameSplashActivity的子类
	 */
	private static boolean isGameSplashSubclass(Class activityClass) {
		Class parentClass = activityClass;
		while (parentClass.getSuperclass() != null) {
			if (parentClass.getSuperclass().getName().equals(GameSplashActivity.class.getName())) {
				return true;
			}
			parentClass = parentClass.getSuperclass();
		}
		return false;
	}

	/**
	 * 判断一个类是否为GameSplashActivity的子类
	 */
	private static boolean isSplashSubclassOf(Class<?> activityClass) {
		Class<?> parentClass = activityClass;
		while (parentClass.getSuperclass() != null) {
			if (parentClass.getSuperclass().getName().equals(GameSplashActivity.class.getName())) {
				return true;
			}
			parentClass = parentClass.getSuperclass();
		}
		return false;
	}

	/**
	 * 检查：初始化接口被重复调用
	 */
	public final void checkMultipleInit(List<String> list) {
		int initCount = counter.getInitCount();
		// Called while the login count is 1, so it reports inits counted before the first login.
		// For example, two onInit calls before login give one warning.
		if (initCount > 1) {
			list.add("初始化被多次调用");
		}
	}

	/**
	 * 检查：targetSdkVersion是否大于19
	 */
	public final void checkTargetSdk(List<String> list) {
		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			// Any target above 19 warns, such as 23; a target of 19 or lower passes.
			if (appInfo.targetSdkVersion > 19) {
				list.add("为了保证渠道sdk能够在6.0机型上正常运行，targetVersion应设置为19");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查屏幕方向 isLandScape
	 */
	public final void checkOrientation(List<String> list) {
		try {
			Configuration config = context.getResources().getConfiguration();
			// Compares the current resource orientation with AppConfig's isLandScape. Landscape
			// with isLandScape false, or any other orientation with it true, adds one warning.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (!AppConfig.getInstance().isLandScape()) {
					list.add("setIsLandScape是否设置为true，并且在调用初始化接口之前被调用");
				}
			} else {
				if (AppConfig.getInstance().isLandScape()) {
					list.add("setIsLandScape是否设置为false，并且在调用初始化接口之前被调用");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查：上传角色信息是否被调用
	 */
	public final void checkRoleCalled(List<String> list) {
		int roleInfoCount = counter.getRoleInfoCount();
		// Only a count of zero warns. The count also includes onRoleEnter calls, so onRoleEnter
		// alone is enough to pass.
		if (roleInfoCount == 0) {
			list.add("setGameRoleInfo接口没有被调用");
		}
	}

	/**
	 * 检查：生命周期函数是否被调用
	 */
	public final void checkLifecycleCalls(List<String> list) {
		// Gathers missing names into one space-separated string, so both gaps give a single
		// warning. No onCreate and no onStart gives one entry starting "onCreate onStart", and a
		// missing onStart alone gives one starting "onStart".
		String missingCalls = "";
		if (counter.getCreateCount() == 0) {
			missingCalls = "onCreate";
		}
		if (counter.getStartCount() == 0) {
			missingCalls += "".equals(missingCalls) ? "onStart" : " onStart";
		}
		if (!"".equals(missingCalls)) {
			list.add(missingCalls + "接口未被调用，请检查生命周期接口是否接入");
		}
	}

	/**
	 * 检查：初始化是否在Activity的onCreate方法中调用
	 */
	public final void checkInitInOnCreate(List<String> list) {
		// Runs from the first onStart and warns when init was not counted before it.
		int initCount = counter.getInitCount();
		if (initCount == 0) {
			list.add("init接口应在Activity的onCreate方法中被调用");
		}
	}

	/**
	 * 检查线程是否为UI线程
	 * @param list 保存警告信息
	 * @param api 警告信息语句中的接口名称
	 */
	public static void checkUiThread(List<String> list, String api) {
		// Compares threads rather than loopers, so the result depends only on which thread runs
		// the check. Callers run it inside the API call being checked, so it tests that call's
		// thread.
		boolean onUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();// 是否在UI线程
		if (!onUiThread) {
			list.add(api + "接口应在UI线程上调用");
		}
	}

	/**
	 * 检查游戏角色信息：支付信息参数
	 * @param list
	 * @param gameRoleInfo
	 */
	public static void checkPayInfo(List<String> list, GameRoleInfo gameRoleInfo) {
		checkRoleFields(list, gameRoleInfo, TYPE_PAY);
	}
	
	/**
	 * 检查游戏角色信息：角色信息参数
	 * @param list
	 * @param gameRoleInfo
	 */
	public static void checkRoleInfo(List<String> list, GameRoleInfo gameRoleInfo) {
		checkRoleFields(list, gameRoleInfo, TYPE_ROLE);
	}
	
	/**
	 * 检查游戏角色信息参数
	 * @param list 保存警告提示信息
	 * @param gameRoleInfo 用户提交的参数
	 * @param type 检查的类型
	 */
	private static void checkRoleFields(List<String> list, GameRoleInfo gameRoleInfo, int type) {
		// Only TYPE_PAY and TYPE_ROLE are passed in, and each picks the prefix placed directly
		// before the field name with no separator.
		String typeName = "";
		switch (type) {
		case TYPE_PAY:
			typeName = "支付参数";
			break;
		case TYPE_ROLE:
			typeName = "上传角色信息参数";
			break;
		}

		// Each of the five fields is checked separately and adds its own entry when null or empty.
		// For example, a pay role with a null gameRoleID and an empty serverName adds two entries,
		// both starting with 支付参数.
		String gameRoleID = gameRoleInfo.getGameRoleID();
		if (gameRoleID == null || "".equals(gameRoleID)) {
			list.add(typeName + "gameRoleID不能为null或空字符串");
		}
		String gameRoleLevel = gameRoleInfo.getGameRoleLevel();
		if (gameRoleLevel == null || "".equals(gameRoleLevel)) {
			list.add(typeName + "gameRoleLevel不能为null或空字符串");
		}
		String gameRoleName = gameRoleInfo.getGameRoleName();
		if (gameRoleName == null || "".equals(gameRoleName)) {
			list.add(typeName + "gameRoleName不能为null或空字符串");
		}
		String serverID = gameRoleInfo.getServerID();
		if (serverID == null || "".equals(serverID)) {
			list.add(typeName + "serverID不能为null或空字符串");
		}
		String serverName = gameRoleInfo.getServerName();
		if (serverName == null || "".equals(serverName)) {
			list.add(typeName + "serverName不能为null或空字符串");
		}
	}

}
