/*
 * Builds the privacy-consent dialog content in code. It has a white title row with a close button,
 * a text body, and a row of disagree and agree buttons whose looks come from rounded state-list
 * drawables. The widgets are public fields so PrivacyDialog.Builder can overwrite their texts and
 * attach listeners after construction. Screen size and orientation drive the sizing: the
 * constructor stores rough fractions in dialogWidth and dialogHeight, and createDialogLayoutParams
 * replaces them with the size the dialog is given. Many sizes pass through pxToDp, which divides
 * by screen density before the value reaches UiHelper or setTextSize.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 隐私协议对话框的内容视图
 */
public final class PrivacyView extends LinearLayout {
    private UiHelper factory;
    private Context context;

    /**
     * Fixed public ids let other code reach the buttons through findViewById.
     */
    public static final int AGREE_BUTTON_ID = 10003;
    public static final int EXTRA_BUTTON_ID = 10004;
    public static final int DISAGREE_BUTTON_ID = 10002;

    public TextView titleView;
    public Button agreeButton;
    public Button disagreeButton;
    public LinearLayout contentContainer;
    public WebView webView;
    public ScrollView scrollView;
    public TextView bodyView;
    /**
     * Private, and reached through getCloseButton.
     */
    private RoundedButton closeButton;

    public PrivacyView(Context context) {
        super(context);
        this.context = context;
        factory = new UiHelper(context);

        // 设置根视图
        setOrientation(VERTICAL);
        setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(factory.createOutlineDrawable());
        // The full display size in pixels, logged under the "PrivacyView" tag.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.d("PrivacyView","W  "+screenWidth+"    H    "+screenHeight);
        // The cast requires an Activity context, and any other Context type throws
        // ClassCastException here. Portrait takes 30% of the width and 20% of the height,
        // landscape 20% and 32%. A 1080x2400 portrait screen gives 324x480.
        // createDialogLayoutParams overwrites both values whenever it runs.
        if(((Activity)context).getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            dialogWidth = (int) (screenWidth * 0.3);
            dialogHeight = (int) (screenHeight * 0.20);

        }else{
            dialogWidth = (int) (screenWidth * 0.2);
            dialogHeight = (int) (screenHeight * 0.32);
        }
        // 1. 创建标题区域
        RelativeLayout titleLayout = new RelativeLayout(this.context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int cornerRadius = factory.dpToPx(10);
        int backgroundColor = Color.parseColor("#FFFFFF");

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // The per-corner array next replaces this uniform radius. GradientDrawable reads that
        // array as x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadius(cornerRadius);
        // 仅左上、右上两角为圆角
        drawable.setCornerRadii(new float[]{
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                0, 0, 0, 0
        });

        titleLayout.setBackgroundDrawable(drawable);

        titleView = new TextView(this.context);
        // The margins go through pxToDp first, so at density 2 the 15 and 10 become 8 and 5 before
        // createParamsPx sees them.
        titleView.setLayoutParams(factory.createParamsPx(
                LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                pxToDp(15),
                0,
                pxToDp(10)
        ));
        titleView.setGravity(Gravity.CENTER);
        // Only a default, since PrivacyDialog.Builder.create either hides the title or replaces
        // this text.
        titleView.setText("个人信息保护引导");
        titleView.setTextColor(Color.parseColor("#000000"));
        // setTextSize takes sp, and pxToDp(36) depends on density: density 3 gives 12, and density
        // 2 gives 18.
        titleView.setTextSize(pxToDp(36));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The bold comes from the bold typeface itself, and the painter's synthetic stroke
        // thickening stays off.
        titleView.getPaint().setFakeBoldText(false);
        // The close button is a fixed square of dpToPx(20). It is pinned to the right edge,
        // vertically centered in the title row, and sits over the right end of the full-width
        // title.
        RelativeLayout.LayoutParams closeParam=new RelativeLayout.LayoutParams(factory.dpToPx(20), factory.dpToPx(20));
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParam.rightMargin=factory.dpToPx(15);
        closeButton=new RoundedButton(this.context);
        closeButton.updateBackground(factory.dpToPx(20),factory.dpToPx(20),factory.dpToPx(10));
        closeButton.setLayoutParams(closeParam);
        titleLayout.addView(titleView);
        titleLayout.addView(closeButton);
        addView(titleLayout);

        // 2. 内容区域
        contentContainer = new LinearLayout(this.context);
        contentContainer.setOrientation(VERTICAL);
        LayoutParams contentParams = factory.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Weight 1 gives the content area the height left in the vertical root after the title row
        // and button row are measured.
        contentParams.weight = 1.0f;
        contentContainer.setLayoutParams(contentParams);
        addView(contentContainer);

        // 添加文本内容
        bodyView = new TextView(this.context);

        // The height is a fixed pxToDp(180) rather than wrap, so the body box keeps one height
        // whatever the text length.
        bodyView.setLayoutParams(factory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                pxToDp(180),
                pxToDp(15),
                0,
                pxToDp(15),
                0
        ));
        int orientation=context.getResources().getConfiguration().orientation;
        // The three leading spaces indent the first line of the notice.
        SpannableStringBuilder bodyText=new SpannableStringBuilder("   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,同时为了保障您拥有更好的游戏体验，我们将在游戏服务过程中申请以下权限，请您放心，我们承诺会严格保护您的个人信息，您的数据将仅用于游戏相关功能。请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。");
        // LinkMovementMethod makes clickable spans react to taps and lets the text scroll within
        // its fixed-height box.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setTextColor(Color.parseColor("#666666"));
        bodyView.setText(bodyText);
        bodyView.setGravity(Gravity.CENTER);
        bodyView.setTextSize(pxToDp(36));
        // Adds 8 pixels of extra space between lines and leaves the multiplier at 1.
        bodyView.setLineSpacing(8f, 1f);
        contentContainer.addView(bodyView);


        disagreeButton = new Button(this.context);
        disagreeButton.setId(DISAGREE_BUTTON_ID);
        // Disagree's right margin of 5 and agree's left margin of 5 form the gap between the
        // buttons. MATCH_PARENT width with equal weight 1 on both makes the horizontal row split
        // its width evenly.
        LayoutParams disagreeParams = factory.createParamsPx(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0, 0, 5, 0
        );

        disagreeParams.weight = 1.0f;
        disagreeButton.setLayoutParams(disagreeParams);
        // setPadding works in raw pixels, unlike the margins passed through factory.
        disagreeButton.setPadding(0,10,0,10);
        disagreeButton.setText("不同意");
        disagreeButton.setTextColor(Color.parseColor("#666666"));
        disagreeButton.setTextSize(pxToDp(32));
        // Grey while pressed, and white with a grey one-pixel outline when disabled.
        disagreeButton.setBackgroundDrawable(createDisagreeBackground());

        agreeButton = new Button(this.context);
        agreeButton.setId(AGREE_BUTTON_ID);
        LayoutParams agreeParams = factory.createParamsPx(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                5, 0, 0, 0
        );
        agreeParams.weight = 1.0f;
        agreeButton.setLayoutParams(agreeParams);
        agreeButton.setText("同意");
        agreeButton.setPadding(0,10,0,10);
        agreeButton.setTextColor(Color.parseColor("#FFFFFF"));
        agreeButton.setTextSize(pxToDp(32));
        agreeButton.setBackgroundDrawable(createAgreeBackground());

        LinearLayout buttonContainer = new LinearLayout(this.context);
        // These row margins go to createParamsPx as given, without pxToDp.
        buttonContainer.setLayoutParams(factory.createParamsPx(
                LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                20, 2, 20, 20
        ));
        buttonContainer.setOrientation(HORIZONTAL);
        // Disagree is added first, so it sits on the left and agree on the right.
        buttonContainer.addView(disagreeButton);
        buttonContainer.addView(agreeButton);
        addView(buttonContainer);
    }

    /**
     * Draws spanned text in the paint's link color with underlining turned off, overriding
     * UnderlineSpan's own drawing. Being an inner class with a private constructor, it is created
     * only from PrivacyView code.
     */
    final class NoUnderlineSpan extends UnderlineSpan {

        private NoUnderlineSpan() {}

        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
    /**
     * Builds the same title row, body and button row as the constructor and stores the widgets in
     * the same public fields. Each call appends another full set of children to this layout.
     */
    private void buildLayout() {
        // 1. 创建标题区域
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int cornerRadius = factory.dpToPx(10);
        int backgroundColor = Color.parseColor("#FFFFFF");

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        // 仅左上、右上两角为圆角
        drawable.setCornerRadii(new float[]{
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                0, 0, 0, 0
        });

        titleLayout.setBackgroundDrawable(drawable);

        titleView = new TextView(context);
        titleView.setLayoutParams(factory.createParamsPx(
                LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                pxToDp(15),
                0,
                pxToDp(10)
        ));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("个人信息保护引导");
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(pxToDp(36));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.getPaint().setFakeBoldText(false);
        RelativeLayout.LayoutParams closeParam=new RelativeLayout.LayoutParams(factory.dpToPx(20), factory.dpToPx(20));
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParam.rightMargin=factory.dpToPx(15);
        closeButton=new RoundedButton(context);
        closeButton.updateBackground(factory.dpToPx(20),factory.dpToPx(20),factory.dpToPx(10));
        closeButton.setLayoutParams(closeParam);
        titleLayout.addView(titleView);
        titleLayout.addView(closeButton);
        addView(titleLayout);

        // 2. 内容区域
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(VERTICAL);
        LayoutParams contentParams = factory.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        contentParams.weight = 1.0f;
        contentContainer.setLayoutParams(contentParams);
        addView(contentContainer);

        // 添加文本内容
        bodyView = new TextView(context);

        bodyView.setLayoutParams(factory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                pxToDp(180),
                pxToDp(15),
                0,
                pxToDp(15),
                0
        ));
        int orientation=context.getResources().getConfiguration().orientation;
        SpannableStringBuilder bodyText=new SpannableStringBuilder("   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,同时为了保障您拥有更好的游戏体验，我们将在游戏服务过程中申请以下权限，请您放心，我们承诺会严格保护您的个人信息，您的数据将仅用于游戏相关功能。请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。");
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setTextColor(Color.parseColor("#666666"));
        bodyView.setText(bodyText);
        bodyView.setGravity(Gravity.CENTER);
        bodyView.setTextSize(pxToDp(36));
        bodyView.setLineSpacing(8f, 1f);
        contentContainer.addView(bodyView);


   disagreeButton = new Button(context);
    disagreeButton.setId(DISAGREE_BUTTON_ID);
        LayoutParams disagreeParams = factory.createParamsPx(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0, 0, 5, 0
        );

        disagreeParams.weight = 1.0f;
        disagreeButton.setLayoutParams(disagreeParams);
        disagreeButton.setPadding(0,10,0,10);
        disagreeButton.setText("不同意");
        disagreeButton.setTextColor(Color.parseColor("#666666"));
        disagreeButton.setTextSize(pxToDp(32));
        disagreeButton.setBackgroundDrawable(createDisagreeBackground());

    agreeButton = new Button(context);
    agreeButton.setId(AGREE_BUTTON_ID);
        LayoutParams agreeParams = factory.createParamsPx(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                5, 0, 0, 0
        );
        agreeParams.weight = 1.0f;
    agreeButton.setLayoutParams(agreeParams);
    agreeButton.setText("同意");
    agreeButton.setPadding(0,10,0,10);
    agreeButton.setTextColor(Color.parseColor("#FFFFFF"));
    agreeButton.setTextSize(pxToDp(32));
        agreeButton.setBackgroundDrawable(createAgreeBackground());

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(factory.createParamsPx(
                LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                20, 2, 20, 20
        ));
        buttonContainer.setOrientation(HORIZONTAL);
        buttonContainer.addView(disagreeButton);
        buttonContainer.addView(agreeButton);
        addView(buttonContainer);
    }
    /**
     * Gives a solid drawable with only the top two corners rounded at dpToPx(10). colorString must
     * be in a format Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private Drawable createTopRoundedDrawable(String colorString) {
        int cornerRadius = factory.dpToPx(10);
        int backgroundColor = Color.parseColor(colorString);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        // 仅左上、右上两角为圆角
        drawable.setCornerRadii(new float[]{
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                0, 0, 0, 0
        });
        return drawable;
    }
    /**
     * Public, and holding the latest size from the constructor or createDialogLayoutParams, either
     * in pixels or as WRAP_CONTENT.
     */
    public int dialogWidth; // 根据屏幕宽度计算
    public int dialogHeight; // 根据屏幕高度计算
    /**
     * Uses the same hide-on-null-or-empty rule that PrivacyDialog.Builder.create applies to the
     * title.
     */
    private void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }

    }
    private void setBodyText(String text) {

            bodyView.setText(text);

    }
    private void setDisagreeText(String text) {
        disagreeButton.setText(text);
    }

    private void setAgreeText(String text) {
        agreeButton.setText(text);
    }
    private Button getDisagreeButton() {
        return disagreeButton;
    }

    private Button getAgreeButton() {
        return agreeButton;
    }
    public final RoundedButton getCloseButton(){return closeButton;}

    /**
     * Portrait takes 68% of the screen width and landscape 35%, and the height always wraps. A
     * 1080-pixel-wide portrait screen gives (int)734.4 = 734. The result also replaces the
     * constructor's values in the public fields.
     */
    public final LinearLayout.LayoutParams createDialogLayoutParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Reads the orientation through the stored context directly, without the Activity cast the
        // constructor uses.
        if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            dialogWidth = (int) (screenWidth * 0.68);
            dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        }else{
            dialogWidth = (int) (screenWidth * 0.35);
            dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        return factory.createCenteredParamsPx(dialogWidth, dialogHeight);
    }
    /**
     * Scales 23 by density and rounds half up: density 2.75 gives (int)(63.25 + 0.5) = 63 pixels.
     */
    private int getCornerRadiusPx() {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (23 * density + 0.5f);
    }
    private Drawable createDisagreeBackground() {
        int radius = getCornerRadiusPx();

        // An ARGB int with full alpha.
        int normalColor = 0xFF969696;
        int disabledColor = Color.WHITE;

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        normal.setCornerRadius(radius);
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(disabledColor);
        disabled.setCornerRadius(radius);
        disabled.setStroke(1,Color.parseColor("#969696"));

        // The first matching entry wins. An enabled, unpressed button matches neither state, so it
        // falls back to the entry that an empty state set matches, the -state_enabled one.
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, normal);
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disabled);

        return stateList;
    }

    /**
     * Divides by density and rounds half up through the +0.5 truncation, so 15 at density 2
     * becomes 8. If reading the density throws, the input is returned truncated, so sizes fall
     * back to the raw number.
     */
    private int pxToDp(float px) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return (int)px;
        }

        return (int) (px / density + 0.5f);
    }
    private Drawable createAgreeBackground() {
        int radius = getCornerRadiusPx();

        // Normal and disabled share one blue, so disabling the agree button does not change its
        // color.
        int normalColor = 0xFF3131DD;
        int disabledColor = 0xFF3131DD;

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        normal.setCornerRadius(radius);

        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(disabledColor);
        disabled.setCornerRadius(radius);

        StateListDrawable stateList = new StateListDrawable();

        // Same order as the disagree drawable, with the pressed entry first and then the
        // not-enabled entry.
        stateList.addState(new int[]{android.R.attr.state_pressed}, normal);
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disabled);

        return stateList;
    }

}
