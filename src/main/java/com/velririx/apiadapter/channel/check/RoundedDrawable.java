/*
 * A GradientDrawable whose size, corner radius and solid fill are all set in one call.
 */
package com.velririx.apiadapter.channel.check;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角矩形背景
 */
public final class RoundedDrawable extends GradientDrawable {

    /**
     * 设置大小、圆角半径和填充颜色。数值按传入的值直接使用，不再做dp换算；颜色如"#FFFFFF"
     */
    public final void configure(int width, int height, int radius, String color) {
        setSize(width, height);
        setCornerRadius(radius);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        setColor(Color.parseColor(color));
    }
}
