/*
 * Builds a bold "SDK" label as an oval ShapeButton centred at 40 by 40. Text turns white when
 * selected, and the fill switches between separate selected and normal colours.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * SDK标签按钮
 */
public final class SdkLabelView extends ShapeButton
{
	 private UiHelper layoutUtils;
    public SdkLabelView(Context context)
    {
    	 // The '\0' argument is passed to ShapeButton as given.
    	 super(context, '\0');
    	 layoutUtils = new UiHelper(context);
    	 super.setSelectedTextColor(Color.WHITE);
    	 this.setTextSize(12);
    	 super.setShape(GradientDrawable.OVAL);
	       super.setUseShape(true);
	       super.setSelectedBackgroundColor(Color.parseColor("#d000C2EB"));
	       super.setNormalBackgroundColor(Color.parseColor("#d000677D"));
	     this.setText("SDK");
	     this.setLayoutParams(layoutUtils.createCenteredParams(40,40));
	     this.getPaint().setFakeBoldText(true);
    }	
}
