/*
 * Builds one row of an action list in code, with no layout XML: a white vertical LinearLayout
 * holding a bold, darker 14sp name above a lighter 12sp description. The row sets no text itself,
 * so whoever uses it fills both views through their fixed ids.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 操作列表的条目视图：名称在上（id 1000），说明在下（id 1001）
 */
public final class ActionItemView extends LinearLayout {

    public ActionItemView(Context context) {
        super(context);
        UiHelper layoutHelper = new UiHelper(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFFF"));

        TextView nameView = new TextView(context);
        nameView.setId(1000);
        nameView.setLayoutParams(layoutHelper.createParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 15, 10, 15, 0));
        nameView.setTextColor(Color.parseColor("#303030"));
        nameView.setTextSize(14);
        // Fake bold thickens the stroke in the paint, so the name looks bold even with a typeface
        // that has no bold style.
        nameView.getPaint().setFakeBoldText(true);
        addView(nameView);

        TextView desView = new TextView(context);
        desView.setId(1001);
        desView.setLayoutParams(layoutHelper.createParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 15, 4, 15, 10));
        desView.setTextColor(Color.parseColor("#757575"));
        desView.setTextSize(12);
        addView(desView);
    }
}
