/*
 * Builds, entirely in code, a vertical login panel. It stacks a bold title over a thin divider,
 * then a tappable hint line and a channel-code field that stays hidden until the hint is tapped
 * three times. Below those come an account field prefilled from the helper's stored user name, a
 * fixed read-only password field, a fail/success button row and a right-aligned requirements text.
 * Every child is created, styled and appended in the constructor, with sizes, margins and
 * backgrounds taken from one UiHelper bound to the same Context. Callers reach the widgets through
 * the public fields, the numeric ids and getRequirementsLink, and host the panel using
 * getDialogLayoutParams.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 登录视图
 */
public final class LoginView extends LinearLayout {

    /**
     * Ids given through setId to the account, button, hint and channel-code views, so code holding
     * this panel can look them up by id; the five values are distinct from one another.
     */
    public static final int ACCOUNT_ID = 10001;
    public static final int FAIL_BUTTON_ID = 10002;
    public static final int SUCCESS_BUTTON_ID = 10003;
    public static final int HINT_VIEW_ID = 10004;
    public static final int CHANNEL_CODE_ID = 10005;

    /**
     * Public so code outside this class can read input and attach listeners straight to the
     * widgets; the constructor assigns each one once.
     */
    public TextView titleView;
    public TextView hintView;
    public EditText channelCodeInput;
    public EditText accountInput;
    public EditText passwordInput;
    public Button failButton;
    public Button successButton;
    /**
     * Private and reached only through getRequirementsLink; nothing in this class attaches a click
     * listener to it.
     */
    private TextView requirementsLink;

    private Context context;
    private UiHelper layoutHelper;
    /**
     * Counts taps on the hint text. It is package-private and shared by the hint listener, which
     * resets it to 0 only at the moment the channel-code field is revealed.
     */
    int clickCount = 0;

    public LoginView(Context context) {
        super(context);

        this.context = context;
        // Created before any child, because every size, margin and background below comes from
        // this helper.
        layoutHelper = new UiHelper(context);

        setOrientation(LinearLayout.VERTICAL);
        // The panel itself wraps its content horizontally and fills its parent vertically;
        // getDialogLayoutParams supplies separate params for placing it as dialog content.
        setLayoutParams(layoutHelper.createCenteredParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        setBackgroundDrawable(layoutHelper.createOutlineDrawable());

        titleView = new TextView(this.context);
        titleView.setLayoutParams(layoutHelper.createCenteredParams(ViewGroup.LayoutParams.FILL_PARENT,
                36));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("QuickSDK登录");
        titleView.setTextColor(Color.parseColor("#303030"));
        titleView.setTextSize(14);
        // Fake bold thickens the drawn strokes through the Paint instead of switching to a bold
        // typeface.
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);

        // An ImageView with only a background color and a height of 1 serves as a horizontal
        // divider under the title.
        ImageView line = new ImageView(this.context);
        line.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                1, 0, 0, 0, 0));
        line.setBackgroundColor(Color.parseColor("#F0F0F0"));
        addView(line);

        hintView = new TextView(this.context);
        hintView.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
        hintView.setText("提示：使用后台配置的账号，测试支付。");
        hintView.setId(HINT_VIEW_ID);
        hintView.setTextColor(Color.parseColor("#757575"));
        hintView.setTextSize(10);
        // 连续点击提示文字三次后显示渠道code输入框
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps 1 and 2 only raise the count, and on tap 3 the hidden field is
                // shown and the count returns to 0. Once the field is visible the condition can no
                // longer pass, so later taps raise the count with no visible effect.
                clickCount++;
                if (clickCount == 3 && channelCodeInput.getVisibility() != View.VISIBLE) {
                    channelCodeInput.setVisibility(View.VISIBLE);
                    clickCount = 0;
                }
            }
        });
        addView(hintView);

        // Added before the account field, so once revealed it appears between the hint and the
        // account input.
        channelCodeInput = new EditText(this.context);
        channelCodeInput.setId(CHANNEL_CODE_ID);
        channelCodeInput.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                28, 20, 4, 20, 0));
        channelCodeInput.setHint("渠道code");
        channelCodeInput.setHintTextColor(Color.parseColor("#757575"));
        // The number input class makes the soft keyboard offer digits. getChannelCode still
        // returns the raw text as typed.
        channelCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        channelCodeInput.setPadding(layoutHelper.dpToPx(10), 0, layoutHelper.dpToPx(10), 0);
        channelCodeInput.setSingleLine();
        channelCodeInput.setTextColor(Color.parseColor("#2B2B2B"));
        channelCodeInput.setTextSize(12);
        // GONE rather than INVISIBLE, so the hidden field takes no space and the account field
        // sits directly under the hint until the third tap.
        channelCodeInput.setVisibility(View.GONE);
        channelCodeInput.setBackgroundDrawable(layoutHelper.createFocusDrawable());
        addView(channelCodeInput);

        accountInput = new EditText(this.context);
        accountInput.setId(ACCOUNT_ID);
        accountInput.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                28, 20, 4, 20, 0));
        accountInput.setHint("账号");
        accountInput.setHintTextColor(Color.parseColor("#757575"));
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.setPadding(layoutHelper.dpToPx(10), 0, layoutHelper.dpToPx(10), 0);
        accountInput.setSingleLine();
        accountInput.setTextColor(Color.parseColor("#2B2B2B"));
        accountInput.setTextSize(12);
        accountInput.setBackgroundDrawable(layoutHelper.createFocusDrawable());
        // Prefill runs only when the stored name is not the empty string; a null result also
        // passes this check and is handed to setText.
        String name = layoutHelper.getUserName();
        if (!"".equals(name)) {
            accountInput.setText(name);
        }
        addView(accountInput);

        passwordInput = new EditText(this.context);
        passwordInput.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                28, 20, 8, 20, 0));
        // The password field holds fixed text rather than a hint, drawn in a pale color.
        passwordInput.setText("默认密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setPadding(layoutHelper.dpToPx(10), 0, layoutHelper.dpToPx(10), 0);
        passwordInput.setSingleLine();
        passwordInput.setTextColor(Color.parseColor("#BDC7D8"));
        passwordInput.setTextSize(12);
        // Not focusable, so it cannot take keyboard focus and its preset text stays as shown.
        passwordInput.setFocusable(false);
        passwordInput.setBackgroundDrawable(layoutHelper.createFocusDrawable());
        addView(passwordInput);

        failButton = new Button(this.context);
        failButton.setId(FAIL_BUTTON_ID);

        // Both buttons use WRAP_CONTENT width with weight 1, so the horizontal row splits its
        // leftover width equally between them. The spacing arguments mirror each other: 0,0,2,0
        // here and 2,0,0,0 for the success button.
        LinearLayout.LayoutParams failParams = layoutHelper.createParams(
                LayoutParams.WRAP_CONTENT, 28, 0, 0, 2, 0);
        failParams.weight = 1;
        failButton.setLayoutParams(failParams);

        failButton.setPadding(0, 0, 0, 0);
        failButton.setText("失败");
        failButton.setTextColor(Color.parseColor("#636363"));
        failButton.setTextSize(12);

        failButton.setBackgroundDrawable(layoutHelper.createGrayDrawable());

        successButton = new Button(this.context);
        successButton.setId(SUCCESS_BUTTON_ID);

        LinearLayout.LayoutParams successParams = layoutHelper.createParams(
                LayoutParams.WRAP_CONTENT, 28, 2, 0, 0, 0);
        successParams.weight = 1;
        successButton.setLayoutParams(successParams);
        successButton.setText("成功");
        successButton.setPadding(0, 0, 0, 0);
        successButton.setTextColor(Color.parseColor("#FFFFFF"));
        successButton.setTextSize(12);

        successButton.setBackgroundDrawable(layoutHelper.createBlueDrawable());

        // A nested horizontal LinearLayout holds the two buttons, fail on the left, so the weights
        // act along its width instead of along the panel's vertical axis.
        LinearLayout buttonRow = new LinearLayout(this.context);
        buttonRow.setLayoutParams(layoutHelper.createParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 20, 10, 20, 0));
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.addView(failButton);
        buttonRow.addView(successButton);

        addView(buttonRow);

        requirementsLink = new TextView(this.context);
        final LinearLayout.LayoutParams requirementsParams = layoutHelper.createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 6, 20, 6);
        // Two gravities are set. The layout-param gravity pushes the view to the right edge of the
        // vertical panel, and setGravity right-aligns the text inside the view's own bounds.
        requirementsParams.gravity = Gravity.RIGHT;
        requirementsLink.setLayoutParams(requirementsParams);
        requirementsLink.setGravity(Gravity.RIGHT);
        requirementsLink.setText("接入要求");
        requirementsLink.setTextColor(Color.parseColor("#dc5961"));
        requirementsLink.setTextSize(10);
        // Alpha 00 in the #AARRGGBB form makes this background fully transparent.
        requirementsLink.setBackgroundColor(Color.parseColor("#00ffffff"));
        addView(requirementsLink);
    }

    /**
     * Repeats the constructor's build steps in the same order. Because addView appends, calling
     * this on a built panel would add its views after the existing children and repoint the fields
     * at the new widgets.
     */
    private void initViews() {
        titleView = new TextView(context);
        titleView.setLayoutParams(layoutHelper.createCenteredParams(ViewGroup.LayoutParams.FILL_PARENT,
                36));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("QuickSDK登录");
        titleView.setTextColor(Color.parseColor("#303030"));
        titleView.setTextSize(14);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);

        ImageView line = new ImageView(context);
        line.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                1, 0, 0, 0, 0));
        line.setBackgroundColor(Color.parseColor("#F0F0F0"));
        addView(line);

        hintView = new TextView(context);
        hintView.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
        hintView.setText("提示：使用后台配置的账号，测试支付。");
        hintView.setId(HINT_VIEW_ID);
        hintView.setTextColor(Color.parseColor("#757575"));
        hintView.setTextSize(10);
        // This listener reads channelCodeInput through the field at tap time, so it tests
        // whichever widget the field holds when the tap happens.
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 3 && channelCodeInput.getVisibility() != View.VISIBLE) {
                    channelCodeInput.setVisibility(View.VISIBLE);
                    clickCount = 0;
                }
            }
        });
        addView(hintView);

        channelCodeInput = new EditText(context);
        channelCodeInput.setId(CHANNEL_CODE_ID);
        channelCodeInput.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                28, 20, 4, 20, 0));
        channelCodeInput.setHint("渠道code");
        channelCodeInput.setHintTextColor(Color.parseColor("#757575"));
        channelCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        channelCodeInput.setPadding(layoutHelper.dpToPx(10), 0, layoutHelper.dpToPx(10), 0);
        channelCodeInput.setSingleLine();
        channelCodeInput.setTextColor(Color.parseColor("#2B2B2B"));
        channelCodeInput.setTextSize(12);
        channelCodeInput.setVisibility(View.GONE);
        channelCodeInput.setBackgroundDrawable(layoutHelper.createFocusDrawable());
        addView(channelCodeInput);

        accountInput = new EditText(context);
        accountInput.setId(ACCOUNT_ID);
        accountInput.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                28, 20, 4, 20, 0));
        accountInput.setHint("账号");
        accountInput.setHintTextColor(Color.parseColor("#757575"));
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.setPadding(layoutHelper.dpToPx(10), 0, layoutHelper
                .dpToPx(10), 0);
        accountInput.setSingleLine();
        accountInput.setTextColor(Color.parseColor("#2B2B2B"));
        accountInput.setTextSize(12);
        accountInput.setBackgroundDrawable(layoutHelper.createFocusDrawable());
        String name = layoutHelper.getUserName();
        if (!"".equals(name)) {
            accountInput.setText(name);
        }
        addView(accountInput);

        passwordInput = new EditText(context);
        passwordInput.setLayoutParams(layoutHelper.createParams(ViewGroup.LayoutParams.FILL_PARENT,
                28, 20, 8, 20, 0));
        passwordInput.setText("默认密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setPadding(layoutHelper.dpToPx(10), 0, layoutHelper
                .dpToPx(10), 0);
        passwordInput.setSingleLine();
        passwordInput.setTextColor(Color.parseColor("#BDC7D8"));
        passwordInput.setTextSize(12);
        passwordInput.setFocusable(false);
        passwordInput.setBackgroundDrawable(layoutHelper.createFocusDrawable());
        addView(passwordInput);

        failButton = new Button(context);
        failButton.setId(FAIL_BUTTON_ID);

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
        successButton.setId(SUCCESS_BUTTON_ID);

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
        final LinearLayout.LayoutParams requirementsParams = layoutHelper.createParams(ViewGroup.LayoutParams.WRAP_CONTENT,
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
     * The private setters change only a widget's text; the styling applied during construction
     * stays.
     */
    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setHint(String hint) {
        hintView.setText(hint);
    }

    private void setFailText(String failText) {
        failButton.setText(failText);
    }

    private void setSuccessText(String successText) {
        successButton.setText(successText);
    }

    private Button getFailButton() {
        return failButton;
    }

    private Button getSuccessButton() {
        return successButton;
    }

    public final TextView getRequirementsLink() {
        return requirementsLink;
    }

    /**
     * Reads the account field's text at call time, including a prefilled user name that was left
     * untouched.
     */
    private String getAccount() {
        return accountInput.getText().toString();
    }

    /**
     * Reads the text whether or not the field has been revealed. Nothing in this class fills it,
     * so it stays empty unless the user typed after the third tap.
     */
    private String getChannelCode() {
        return channelCodeInput.getText().toString();
    }

    /**
     * Builds fresh centered params with width 260 and wrap-content height on each call, for use
     * when the panel is set as a dialog's content.
     */
    public final LayoutParams getDialogLayoutParams() {
        return layoutHelper.createCenteredParams(260, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
