/*
 * Shows a dialog body that lists integration problems. The constructor adds a fixed title and an
 * empty content text view. setIssues later fills that view with a numbered list built from the
 * caller's strings. getMyLayoutParams supplies centered params that are 300 wide and wrap their
 * height.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 接入问题提示弹窗
 */
public final class AccessIssuesView extends BaseDialogLayout {
    private TextView contentView;
    private UiHelper factory;

    public AccessIssuesView(Context context)
    {
        super(context);
        this.factory=new UiHelper(context);
        addView(getTitle("发现接入问题"));
        contentView = getContent("");
        contentView.setLineSpacing(1.0f,1.2f);
        contentView.setLayoutParams(factory.createParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                20, 6, 20, 16
        ));
        addView(contentView);
    }

    private void setContentText(String text)
    {
        contentView.setText(text);
    }

    /**
     * 设置问题集合
     */
    public final void setIssues(List<String> issues)
    {
        StringBuilder sb = new StringBuilder();
        // Numbering starts at 1. Every item but the last ends with "；" and a line break, and the
        // last ends with "。". For ["A","B"] the text becomes "1、A；\n2、B。", and an empty list sets
        // empty text.
        for(int i = 0; i< issues.size(); i++)
        {
            if(i != issues.size() - 1)
            {
                // The + operators run left to right, so i+1 is summed as an int first and the
                // label reads "1、".
                sb.append(i+1 + "、").append(issues.get(i)).append("；\n");
            }
            else
            {
                sb.append(i+1 + "、").append(issues.get(i)).append("。");
            }
        }
        String text=sb.toString();
        setContentText(text);
    }

    @Override
    public final LinearLayout.LayoutParams getMyLayoutParams() {
        return factory.createCenteredParams(300, LayoutParams.WRAP_CONTENT);
    }


}
