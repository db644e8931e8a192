/*
 * Lays out, in code, the body of the payment test dialog: a bold title, a divider, a message area
 * that starts empty, a fail/success button row and a right-aligned requirements text. All children
 * are built in the constructor using one UiHelper. PayDialog.Builder then writes the title, button
 * texts and order summary into it. It also attaches click listeners through the public button
 * fields and getRequirementsLink.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付确认对话框视图
 */
public final class PayView extends LinearLayout {

    /**
     * Public so PayDialog can set texts and listeners directly; messageView and requirementsLink
     * are reached only through setMessage and getRequirementsLink.
     */
    public TextView titleView;
    private TextView messageView;
    public Button failButton;
    public Button successButton;
    private TextView requirementsLink;

    private Context context;
    private UiHelper layoutHelper;

    public PayView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new UiHelper(context);

        setOrientation(LinearLayout.VERTICAL);
        // Unlike the login panel, this root fills its parent's width and wraps its height, so it
        // grows with the number of message lines.
        setLayoutParams(layoutHelper.createCenteredParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(layoutHelper.createOutlineDrawable());

        titleView = new TextView(this.context);
        titleView.setLayoutParams(layoutHelper.createCenteredParams(ViewGroup.LayoutParams.FILL_PARENT,
                36));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("QuickSDK支付");
        titleView.setTextColor(Color.parseColor("#303030"));
        titleView.setTextSize(14);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);

        ImageView line = new ImageView(this.context);
        line.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                1, 0, 0, 0, 0));
        line.setBackgroundColor(Color.parseColor("#F0F0F0"));
        addView(line);

        // Empty at construction and filled by setMessage. Because its height wraps content, a
        // multi-line order summary makes the whole view taller.
        messageView = new TextView(this.context);
        messageView.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
        messageView.setTextColor(Color.parseColor("#757575"));
        messageView.setTextSize(12);
        messageView.setText("");
        addView(messageView);

        // These buttons get no ids, unlike the login panel's, so callers reach them only through
        // the fields.
        failButton = new Button(this.context);

        // Both buttons use wrap width plus weight 1, so the row's leftover width is shared
        // equally. The spacing arguments mirror those of the success button.
        LinearLayout.LayoutParams failParams = layoutHelper.createParams(LayoutParams.WRAP_CONTENT,
                28, 0, 0, 2, 0);

        failParams.weight = 1;
        failButton.setLayoutParams(failParams);

        failButton.setPadding(0, 0, 0, 0);
        failButton.setText("失败");
        failButton.setTextColor(Color.parseColor("#636363"));
        failButton.setTextSize(12);

        failButton.setBackgroundDrawable(layoutHelper.createGrayDrawable());

        successButton = new Button(this.context);

        LinearLayout.LayoutParams successParams = layoutHelper.createParams(LayoutParams.WRAP_CONTENT,
                28, 2, 0, 0, 0);
        successParams.weight = 1;
        successButton.setLayoutParams(successParams);
        successButton.setText("成功");
        successButton.setPadding(0, 0, 0, 0);
        successButton.setTextColor(Color.parseColor("#FFFFFF"));
        successButton.setTextSize(12);

        successButton.setBackgroundDrawable(layoutHelper.createBlueDrawable());

        // The row holds fail then success, left to right, and the weights apply along its
        // horizontal axis.
        LinearLayout buttonRow = new LinearLayout(this.context);
        buttonRow.setLayoutParams(layoutHelper.createParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 20, 10, 20, 0));
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.addView(failButton);
        buttonRow.addView(successButton);

        addView(buttonRow);

        requirementsLink = new TextView(this.context);
        // Layout gravity moves the view to the panel's right edge while setGravity aligns its
        // text. The #00ffffff background is fully transparent, so the panel's outline drawable
        // shows behind it.
        final LinearLayout.LayoutParams requirementsParams = layoutHelper.createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 6, 20, 6);
        requirementsParams.gravity = Gravity.RIGHT;
        requirementsLink.setLayoutParams(requirementsParams);
        requirementsLink.setGravity(Gravity.RIGHT);
        requirementsLink.setText("接入要求");
        requirementsLink.setTextColor(Color.parseColor("#dc5961"));
        requirementsLink.setTextSize(10);
        requirementsLink.setBackgroundColor(Color.parseColor("#00ffffff"));
        addView(requirementsLink);
    }

    /**
     * Repeats the constructor's build steps in the same order. Because addView appends, calling
     * this on a built view would add its children after the existing ones and repoint the fields
     * at the new widgets.
     */
    private void initViews() {
        titleView = new TextView(context);
        titleView.setLayoutParams(layoutHelper.createCenteredParams(ViewGroup.LayoutParams.FILL_PARENT,
                36));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("QuickSDK支付");
        titleView.setTextColor(Color.parseColor("#303030"));
        titleView.setTextSize(14);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);

        ImageView line = new ImageView(context);
        line.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                1, 0, 0, 0, 0));
        line.setBackgroundColor(Color.parseColor("#F0F0F0"));
        addView(line);

        messageView = new TextView(context);
        messageView.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
        messageView.setTextColor(Color.parseColor("#757575"));
        messageView.setTextSize(12);
        messageView.setText("");
        addView(messageView);

        failButton = new Button(context);

        LinearLayout.LayoutParams failParams = layoutHelper.createParams(LayoutParams.WRAP_CONTENT,
                28, 0, 0, 2, 0);

        failParams.weight = 1;
        failButton.setLayoutParams(failParams);

        failButton.setPadding(0, 0, 0, 0);
        failButton.setText("失败");
        failButton.setTextColor(Color.parseColor("#636363"));
        failButton.setTextSize(12);

        failButton.setBackgroundDrawable(layoutHelper.createGrayDrawable());

        successButton = new Button(context);

        LinearLayout.LayoutParams successParams = layoutHelper.createParams(LayoutParams.WRAP_CONTENT,
                28, 2, 0, 0, 0);
        successParams.weight = 1;
        successButton.setLayoutParams(successParams);
        successButton.setText("成功");
        successButton.setPadding(0, 0, 0, 0);
        successButton.setTextColor(Color.parseColor("#FFFFFF"));
        successButton.setTextSize(12);

        successButton.setBackgroundDrawable(layoutHelper.createBlueDrawable());

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 20, 10, 20, 0));
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.addView(failButton);
        buttonRow.addView(successButton);

        addView(buttonRow);

        requirementsLink = new TextView(context);
        final LinearLayout.LayoutParams requirementsParams = layoutHelper
                .createParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 20, 6, 20, 6);
        requirementsParams.gravity = Gravity.RIGHT;
        requirementsLink.setLayoutParams(requirementsParams);
        requirementsLink.setGravity(Gravity.RIGHT);
        requirementsLink.setText("接入要求");
        requirementsLink.setTextColor(Color.parseColor("#dc5961"));
        requirementsLink.setTextSize(10);
        requirementsLink.setBackgroundColor(Color.parseColor("#00ffffff"));
        addView(requirementsLink);
    }

    /**
     * The private text setters change only the text; the styling set during construction stays.
     */
    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setFailText(String failText) {
        failButton.setText(failText);
    }

    private void setSuccessText(String successText) {
        successButton.setText(successText);
    }

    /**
     * Replaces the whole message. PayDialog passes its prebuilt order summary here, or null when
     * setOrderInfo was never called.
     */
    public final void setMessage(String message) {
        messageView.setText(message);
    }

    private Button getFailButton() {
        return failButton;
    }

    private Button getSuccessButton() {
        return successButton;
    }

    /**
     * Exposes the link so PayDialog can attach the listener that swaps in the requirements alert.
     */
    public final TextView getRequirementsLink() {
        return requirementsLink;
    }

    /**
     * Builds new centered params, 260 wide with wrapped height, on each call; PayDialog passes
     * them to setContentView.
     */
    public final LayoutParams getDialogLayoutParams() {
        return layoutHelper.createCenteredParams(260, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
