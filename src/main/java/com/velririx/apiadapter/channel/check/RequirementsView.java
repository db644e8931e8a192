/*
 * Builds the requirements popup body: the inherited title view, then the content view with 1.2x
 * line spacing and its own margins, which replace whatever params getContent gave it.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 接入要求提示弹窗：标题加要求列表，LoginAlertView与PayAlertView共用
 */
abstract class RequirementsView extends BaseDialogLayout {
    /**
     * Kept after construction so getMyLayoutParams can build its params later.
     */
    private UiHelper factory;

    RequirementsView(Context context, String title, String requirements) {
        super(context);
        this.factory = new UiHelper(context);
        addView(getTitle(title));
        TextView contentView = getContent(requirements);
        contentView.setLineSpacing(1.0f, 1.2f);
        contentView.setLayoutParams(factory.createParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                20, 6, 20, 16
        ));
        addView(contentView);
    }

    @Override
    public final LinearLayout.LayoutParams getMyLayoutParams() {
        // Centered, 300 wide, with wrapped height.
        return factory.createCenteredParams(300, LayoutParams.WRAP_CONTENT);
    }
}
