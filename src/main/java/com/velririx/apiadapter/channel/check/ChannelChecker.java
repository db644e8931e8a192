/*
 * Single entry point for the integration check. Each game lifecycle and API hook increments a
 * counter in the shared CallCounter and, for some calls, asks CallRecorder to collect warnings or
 * record parameters. init(Context) must run first, because every other method uses the counter and
 * recorder it creates. showCheckDialog turns everything collected so far into one text report
 * inside an alert dialog.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;
import com.velririx.utility.AppConfig;

import java.util.List;

/**
 * 渠道接口校验 - 外观类 检查SDK接口接入正确性
 */
public final class ChannelChecker implements ChannelLifecycle {

	private CallRecorder recorder;//工具类，接入校验逻辑
	private CallCounter counter;//接口调用计数器

	/**
	 * The holder class delays creating the instance until getInstance first runs, and class
	 * initialization ensures it is created once.
	 */
	static final class InstanceHolder {
		static ChannelChecker instance = new ChannelChecker();

		private InstanceHolder() {
		}
	}
	
	public static ChannelChecker getInstance() {
		return InstanceHolder.instance;
	}

	public final void init(Context context) {
		// Only the first call creates the counter and recorder. Later calls keep the first context
		// and the counts gathered so far.
		if (recorder == null) {
			counter = new CallCounter();
			recorder = new CallRecorder(context, counter);
		}
	}

	@Override
	public final void onInit() {
		// If init(Context) has not run, the counter is null and the call throws. This catch turns
		// that into a log message instead of rethrowing.
		try {
			counter.incrementInit();
			recorder.collectLaunchWarnings();
		} catch (Exception e) {
			Log.e("quicksdk", "发现接入问题：未继承QuickSdkApplication");
		}
	}

	@Override
	public final void onCreate() {
		counter.incrementCreate();
	}

	@Override
	public final void onStart() {
		counter.incrementStart();
		recorder.collectOnCreateWarnings();
	}
	
	@Override
	public final void onResume() {
		counter.incrementResume();
	}

	@Override
	public final void onStop() {
		counter.incrementStop();
	}
	
	@Override
	public final void onDestroy() {
		counter.incrementDestroy();
	}

	@Override
	public final void onLogin() {
		// The multiple-init check inside only runs while the login count is 1.
		counter.incrementLogin();
		recorder.collectInitWarnings();
	}

	@Override
	public final void onRoleEnter() {
		counter.incrementRoleInfo();
	}
	
	@Override
	public final void onLogout() {
		counter.incrementLogout();
		recorder.recordLogout();
	}

	@Override
	public final void onPayStart() {
		counter.incrementPay();
		
	}
	
	public final void recordPay(String order, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		// Incremented before recording, so the recorder sees a pay count that already includes
		// this call.
		counter.incrementPay();
		recorder.recordPay(order, orderInfo, gameRoleInfo);
	}
	

	@Override
	public final void onDestroyGame() {
		counter.incrementExit();
	}

	public final void recordRoleInfo(GameRoleInfo gameRoleInfo, boolean createRole) {
		// Incremented before recording, so the first call reads a role info count of 1 and gets the
		// user header.
		counter.incrementRoleInfo();
		recorder.recordRoleInfo(gameRoleInfo, createRole);
	}
	
	@Override
	public final void onPause() {
		counter.incrementPause();
	}
	
	public final List<String> getInitWarnings() {
		return recorder.getInitWarnings();
	}
	
	public final List<String> getPayWarnings() {
		return recorder.getPayWarnings();
	}
	
	private List<String> getLifecycleWarnings() {
		return recorder.getLifecycleWarnings();
	}
	
	private List<String> getHistory() {
		return recorder.getHistory();
	}
	
	

	/**
	 * 显示校验信息Dialog
	 */
	public final void showCheckDialog(Activity activity) {
		// The dialog is shown first. Then every text view in its window is shrunk to 12, and the
		// message is rebuilt from the lists as they are at that moment and set again.
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(buildReport()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		}).show();
		View decorView = dialog.getWindow().getDecorView();
		applyTextSize(decorView, 12);
		dialog.setMessage(buildReport());
		dialog.show();
	}

	/**
	 * Walks the view tree depth first: groups recurse into their children, and every TextView leaf
	 * gets the size. Buttons count as leaves because they extend TextView, and setTextSize reads
	 * the value as scaled pixels.
	 */
	private void applyTextSize(View view, int textSize) {
		if ((view instanceof ViewGroup)) {
			ViewGroup viewGroup = (ViewGroup) view;
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++)
				applyTextSize(viewGroup.getChildAt(i), textSize);
		} else if ((view instanceof TextView)) {
			((TextView) view).setTextSize(textSize);
		}
	}

	/**
	 * The report order is product code, product key, init warnings, pay warnings, lifecycle
	 * warnings, then history, with each entry preceded by a ---- line. With no warnings and one
	 * recorded role, it holds only the two config lines and that role block.
	 */
	private String buildReport() {
		StringBuilder report = new StringBuilder();

		List<String> initWarningsList = recorder.getInitWarnings();
		String productCode = AppConfig.getInstance().getProductCode();
		String productKey = AppConfig.getInstance().getProductKey();
		report.append("----");
		report.append("\r\nproductCode: ").append(productCode).append("\r\n");
		report.append("----");
		report.append("\r\nproductKey: ").append(productKey).append("\r\n");
		
		for (int i = 0; i < initWarningsList.size(); i++) {
			String str = initWarningsList.get(i);
			report.append("----").append("\r\n").append(str).append("\r\n");
		}
		
		List<String> payWarningsList = recorder.getPayWarnings();
		for (int i = 0; i < payWarningsList.size(); i++) {
			String str = payWarningsList.get(i);
			report.append("----").append("\r\n").append(str).append("\r\n");
		}
		
		List<String> lifecycleWarningsList = recorder.getLifecycleWarnings();
		for (int i = 0; i < lifecycleWarningsList.size(); i++) {
			String str = lifecycleWarningsList.get(i);
			report.append("----").append("\r\n").append(str).append("\r\n");
		}
		
		List<String> history = recorder.getHistory();
		for (int i = 0; i < history.size(); i++) {
			String str = history.get(i);
			report.append("----").append("\r\n").append(str).append("\r\n");
		}
		return report.toString();
	}
}
