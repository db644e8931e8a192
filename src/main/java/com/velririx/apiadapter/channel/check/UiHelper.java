package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * check界面相关工具类：用代码生成布局参数和背景
 */
public final class UiHelper {

	private Context context;
	
	public UiHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * 把dp值转换为px值
	 * @param dpValue
	 * @return
	 */
	public final int dpToPx(float dpValue) {
		// Zero and negative values pass through unscaled. This keeps MATCH_PARENT (-1) and
		// WRAP_CONTENT (-2) intact when they are given as sizes.
		if (dpValue <= 0.0F) {
			return (int) dpValue;
		}

		final float scale = context.getResources().getDisplayMetrics().density;

		// Rounds half up. 10dp at density 1.5 gives 15.5, truncated to 15px. 0.5dp at density 1
		// gives 1.0, so thin strokes still get 1px.
		int pxValue = (int) (dpValue * scale + 0.5F);

		return pxValue;
	}
	
	/**
	 * 创建一个居中、无外边距的布局参数，大小以dp为单位
	 * @param widthInDp
	 * @param heightInDp
	 * @return
	 */
	public final LinearLayout.LayoutParams createCenteredParams(int widthInDp, int heightInDp) {
		return createParams(widthInDp, heightInDp, 0, 0, 0, 0);
	}
	
	/**
	 * 创建一个居中、无外边距的布局参数，大小以px为单位
	 * @param width
	 * @param height
	 * @return
	 */
	public final LinearLayout.LayoutParams createCenteredParamsPx(int width, int height) {
		return createParamsPx(width, height, 0, 0, 0, 0);
	}

	/**
	 * 创建具有指定大小、外边距的居中布局参数
	 * @param widthInDp
	 * @param heightInDp
	 * @param leftMarginInDp
	 * @param topMarginInDp
	 * @param rightMarginInDp
	 * @param bottomMarginInDp
	 * @return
	 */
	public final LinearLayout.LayoutParams createParams(int widthInDp, int heightInDp, int leftMarginInDp, int topMarginInDp,
			int rightMarginInDp, int bottomMarginInDp) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(widthInDp), dpToPx(heightInDp));
		params.setMargins(dpToPx(leftMarginInDp), dpToPx(topMarginInDp), dpToPx(rightMarginInDp),
				dpToPx(bottomMarginInDp));
		params.gravity = Gravity.CENTER;
		return params;
	}
	
	/**
	 * 创建具有指定大小（px）、外边距（dp）的居中布局参数
	 * @param width
	 * @param height
	 * @param leftMargin
	 * @param topMargin
	 * @param rightMargin
	 * @param bottomMargin
	 * @return
	 */
	public final LinearLayout.LayoutParams createParamsPx(int width, int height, int leftMargin, int topMargin, int rightMargin,
			int bottomMargin) {
		// Width and height are used as raw px, but the margins are still converted from dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(dpToPx(leftMargin), dpToPx(topMargin), dpToPx(rightMargin), dpToPx(bottomMargin));
		params.gravity = Gravity.CENTER;
		return params;
	}

	/**
	 * 保存用户名
	 * @param userName
	 */
	public final void saveUserName(String userName) {
		// All values here share the "userInfo" file. commit() writes
		// synchronously, and its result is ignored.
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userName", userName);
		editor.commit();
	}

	/**
	 * 获取用户名
	 */
	public final String getUserName() {
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Returns "" when no name has been saved.
		return preferences.getString("userName", "");
	}
	
	/**
	 * 保存登录Alert：已显示
	 */
	public final void markLoginAlertShown() {
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstShowLoginAlert", false);
		editor.commit();
	}
	
	/**
	 * 登录Alert：是否应该显示
	 */
	public final boolean shouldShowLoginAlert() {
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Stays true until markLoginAlertShown writes false. The flag persists across launches.
		return preferences.getBoolean("isFirstShowLoginAlert", true);// 默认显示
	}
	
	
	/**
	 * 保存支付Alert：已显示
	 */
	public final void markPayAlertShown() {
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstShowPayAlert", false);
		editor.commit();
	}
	
	/**
	 * 支付Alert：是否应该显示
	 */
	public final boolean shouldShowPayAlert() {
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Stays true until markPayAlertShown writes false. The flag persists across launches.
		return preferences.getBoolean("isFirstShowPayAlert", true);// 默认显示
	}
	
	/**
	 * 生成带描边的白色圆角背景
	 */
	public final Drawable createOutlineDrawable() {
		
		// 描边宽度
		int strokeWidth = dpToPx(0.6f); 
		// 圆角半径
	    int radius = dpToPx(10f); 
	    // 描边为浅灰色#D4D4D4
	    int strokeColor = Color.parseColor("#D4D4D4");
	    // 内部背景是白色
	    int fillColor = Color.parseColor("#FFFFFF");
	    
	    // The 0.6dp stroke rounds to 1px at density 1 and 2px at density 3.
	    GradientDrawable background = new GradientDrawable();  
        background.setColor(fillColor);//内部背景是白色 
	    background.setCornerRadius(radius); //圆角半径
		background.setStroke(strokeWidth, strokeColor);
		
		return background;
	}
	
	
	/**
	 * 生成蓝色按钮背景
	 */
	public final Drawable createBlueDrawable() {
		
		// 圆角半径
	    int radius = dpToPx(3f); 
	    // 按下时为蓝色#0d9be1
	    int pressedBGColor = Color.parseColor("#0d9be1");
	    // 不可用时为浅蓝色#26adf0
	    int disabledBGColor = Color.parseColor("#26adf0");
	    
	    GradientDrawable pressedBG = new GradientDrawable(); // 按下时的背景
	    pressedBG.setColor(pressedBGColor); //背景颜色  
	    pressedBG.setCornerRadius(radius); //圆角半径

	    GradientDrawable disabledBG = new GradientDrawable(); // 不可用时的背景
	    disabledBG.setColor(disabledBGColor); //背景颜色  
	    disabledBG.setCornerRadius(radius); //圆角半径

	    
	    // 动态显示drawable的两种状态 
	    StateListDrawable stateListDrawable = new StateListDrawable();  
	    // States match in the order added. An enabled, unpressed view matches neither and falls
	    // back to the entry that an empty state set matches, the -state_enabled one.
	    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBG);//表示按下   
	    stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledBG);//表示不可用
	    
	    return stateListDrawable;
	    
	}

	
	/**
	 * 生成灰色背景Drawable
	 * @return
	 */
	public final Drawable createGrayDrawable() {
	    // 圆角半径
	    int radius = dpToPx(3f); 
	    // 按下时为深灰色#969696
	    int pressedBGColor = Color.parseColor("#969696");
	    // 不可用时为浅灰色#CCCCCC
	    int disabledBGColor = Color.parseColor("#CCCCCC");
	    
	    GradientDrawable pressedBG = new GradientDrawable(); // 按下时的背景
	    pressedBG.setColor(pressedBGColor); //背景颜色  
	    pressedBG.setCornerRadius(radius); //圆角半径

	    GradientDrawable disabledBG = new GradientDrawable(); // 不可用时的背景
	    disabledBG.setColor(disabledBGColor); //背景颜色  
	    disabledBG.setCornerRadius(radius); //圆角半径
	    
	    // 动态显示drawable的两种状态 
	    StateListDrawable stateListDrawable = new StateListDrawable();  
	    // As in createBlueDrawable, the enabled, unpressed state shows the -state_enabled entry.
	    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBG);//表示按下   
	    stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledBG);//表示不可用
	    
	    return stateListDrawable;
	}


	
	/**
	 * 生成Focusable对应的背景
	 * @return
	 */
	public final Drawable createFocusDrawable() {
		
		int strokeWidth = dpToPx(0.5f);// 描边宽度
	    int radius = dpToPx(3f); // 圆角半径 
		
	    int strokeColor = Color.parseColor("#969696");
	    int unfocusStrokeColor = Color.parseColor("#CCCCCC");
	    int fillColor = Color.parseColor("#FFFFFF");
	    
	    
	    GradientDrawable focusedBG = new GradientDrawable(); // 获得焦点时的背景
	    focusedBG.setColor(fillColor); //背景颜色  
	    focusedBG.setCornerRadius(radius); //圆角半径
	    focusedBG.setStroke(strokeWidth, strokeColor); // 有描边
	    
	    GradientDrawable unfocusedBG = new GradientDrawable(); // 未获得焦点时的背景
	    unfocusedBG.setColor(fillColor); //背景颜色  
	    unfocusedBG.setCornerRadius(radius); //圆角半径
	    unfocusedBG.setStroke(strokeWidth, unfocusStrokeColor); // 有描边
	    
	    // 动态显示drawable的两种状态 
	    StateListDrawable stateListDrawable = new StateListDrawable();  
	    // The two entries cover every state, so one of the two strokes is always drawn.
	    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedBG);//表示获得焦点
	    stateListDrawable.addState(new int[]{-android.R.attr.state_focused}, unfocusedBG);//表示未获得焦点
	    
	    return stateListDrawable;
	}
	

}
