package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * 带圆角白色背景的按钮
 */
public final class RoundedButton extends Button {

	/**
	 * Starts with a 60 by 60 dp background and a 26 dp radius.
	 */
	public RoundedButton(Context context) {
		super(context);
		int width = 60;// dp
		int height = 60;// dp
		int radius = 26;// dp
		Drawable background = createRoundedBackground(width, height, radius);
		setBackgroundDrawable(background);
	}
	
	/**
	 * 根据参数更新对应的背景
	 * @param widthInDp
	 * @param heightInDp
	 * @param radiusInDp
	 */
	public final void updateBackground(int widthInDp, int heightInDp, int radiusInDp) {
		Drawable background = createRoundedBackground(widthInDp, heightInDp, radiusInDp);
		setBackgroundDrawable(background);
	}
	
	
	/**
	 * Builds two separately configured instances with the same white color.
	 */
	private static Drawable createRoundedBackground(int widthInDp, int heightInDp, int radiusInDp) {
		RoundedDrawable defaultBg = new RoundedDrawable();
		String defaultBgColor = "#FFFFFF";
		defaultBg.configure(widthInDp, heightInDp, radiusInDp, defaultBgColor);

		RoundedDrawable pressedBg = new RoundedDrawable();
		String pressedBgColor = "#FFFFFF";
		pressedBg.configure(widthInDp, heightInDp, radiusInDp, pressedBgColor);

		// 默认的背景和按下的背景相同
		StateListDrawable stateListDrawable = new StateListDrawable();
		// An enabled, unpressed button matches neither entry and falls back to the one that an
		// empty state set matches, the -state_enabled one.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedBg);// 表示按下
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, defaultBg);// 表示不可用
		return stateListDrawable;
	}
	
}
