/*
 * Builds a privacy consent dialog as a vertical LinearLayout: a title, a weighted body area
 * holding a scrolling spanned text block beside a hidden WebView, and a row with disagree and
 * agree buttons. All sizes are fractions of dialogWidth and dialogHeight, which are computed from
 * the screen size and orientation when the view is constructed. The two clickable ranges of the
 * body text are served by UserAgreementSpan and PrivacyPolicySpan. These write to the public
 * webView, scrollView, titleView and button fields to replace the text with a loaded document, and
 * resetState switches the body back. The context passed in must be an Activity.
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
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class PrivacyGuideView extends LinearLayout {
    /**
     * Fixed view ids let a listener tell the two buttons apart through getId or find them with
     * findViewById; both are assigned in the constructor and again in buildLayout.
     */
    public static final int DISAGREE_BUTTON_ID = 10002;
    public static final int AGREE_BUTTON_ID = 10003;
    public Button agreeButton;
    private Context context;
    /**
     * Holds the spanned guide text; the two clickable ranges inside it respond only because its
     * movement method is LinkMovementMethod.
     */
    public TextView bodyView;
    public LinearLayout contentLayout;
    public LinearLayout phonePermissionRow;
    public LinearLayout storagePermissionRow;
    public Button disagreeButton;
    /**
     * Supplies every LayoutParams used here and the outline background of this view, so it must
     * exist before any child is built.
     */
    private UiHelper factory;
    /**
     * Pixel sizes of the dialog, computed from the screen in the constructor; the title, WebView,
     * button and button-row sizes are fractions of these, while createDialogLayoutParams later
     * overwrites both with its own width and WRAP_CONTENT.
     */
    public int dialogHeight;
    public int dialogWidth;
    public ScrollView scrollView;
    public TextView titleView;
    /**
     * Hidden until a span tap loads a document into it; it sits beside scrollView in the same body
     * container, so the two take turns filling the body.
     */
    public WebView webView;

    /**
     * Builds the whole tree at once: context and factory are set first because every later step
     * uses them, and dialogWidth and dialogHeight are computed before any child because child
     * sizes derive from them.
     */
    public PrivacyGuideView(Context context) {
        super(context);
        this.context = context;
        this.factory = new UiHelper(context);

        this.setOrientation(VERTICAL);
        this.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundDrawable(factory.createOutlineDrawable());

        // The sizes reflect the screen and orientation at construction time only; nothing here
        // recomputes them on rotation.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        Log.d("demo_user", "W  " + screenWidth + "    H    " + screenHeight);

        // The context must be an Activity, otherwise this cast throws ClassCastException. Portrait
        // takes 60% of the width and 40% of the height: a 1080 x 2340 screen gives 648 x 936 px.
        if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = (int) (screenWidth * 0.6);
            dialogHeight = (int) (screenHeight * 0.4);
        } else {
            // Landscape swaps the fractions: a 2340 x 1080 screen gives 936 x 648 px.
            dialogWidth = (int) (screenWidth * 0.4);
            dialogHeight = (int) (screenHeight * 0.6);
        }

        this.titleView = new TextView(this.context);
        // Title height is 11% of dialogHeight, 102 px for a 936 px dialog, with a top margin of 5.
        this.titleView.setLayoutParams(factory.createParamsPx(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.11), 0, 5, 0, 0));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setText("个人信息保护引导");
        this.titleView.setTextColor(Color.parseColor("#303030"));
        // setTextSize takes sp, so pxToDp shrinks the design size by screen density: at density
        // 3.0, 36 becomes 12.
        this.titleView.setTextSize(pxToDp(36));
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The bold typeface already supplies the weight; fake bold stays off so the stroke is not
        // thickened a second time.
        this.titleView.getPaint().setFakeBoldText(false);
        addView(this.titleView);

        // Weight 1 lets this container take whatever height remains between the title and the
        // button row.
        LinearLayout bodyContainer = new LinearLayout(this.context);
        bodyContainer.setOrientation(VERTICAL);
        LinearLayout.LayoutParams bodyContainerParams = factory.createCenteredParamsPx(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyContainerParams.weight = 1;
        bodyContainer.setLayoutParams(bodyContainerParams);
        addView(bodyContainer);

        this.scrollView = new ScrollView(this.context);
        LinearLayout.LayoutParams scrollParams = factory.createCenteredParamsPx(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 makes the scroll area fill the container; when a span hides it, only the
        // fixed-height WebView remains in the body.
        scrollParams.weight = 1;
        this.scrollView.setLayoutParams(scrollParams);
        // Removes the overscroll glow at the ends of the scrolled text.
        this.scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        bodyContainer.addView(this.scrollView);

        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(VERTICAL);
        this.contentLayout.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.scrollView.addView(this.contentLayout);

        this.webView = new WebView(this.context);
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait height goes through pxToDp first: for dialogHeight 936 at density 3.0,
            // pxToDp(1872) is 624, and 33% of that truncates to 205, which is what createParams
            // receives.
            this.webView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, (int) (pxToDp((dialogHeight * 2)) * 0.33), 20, 0, 20, 0));
        } else {
            // Landscape uses 39% of dialogHeight directly, so a 648 px dialog gives 252.
            this.webView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.39), 20, 0, 20, 0));
        }
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript and DOM storage are on for the agreement and policy pages the spans load;
        // zoom is switched off below.
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Appends a fixed token to the default user agent string, with no separating space, so
        // pages loaded here receive the modified agent.
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + "QuickSDKAndroid");
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        // Links clicked inside a loaded document stay in this WebView instead of leaving the
        // dialog.
        this.webView.setWebViewClient(new LinkWebViewClient(this));
        bodyContainer.addView(this.webView);
        // Hidden after being added, so at first the body shows only the scrolling text.
        this.webView.setVisibility(View.GONE);

        this.bodyView = new TextView(this.context);
        this.bodyView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 0, 20, 0));
        // The span ranges below are hard-coded character offsets into this text, counting the
        // three leading spaces: 43 to 49 covers the bracketed user agreement title and 50 to 56
        // the bracketed privacy policy title. Any edit before or inside those titles shifts the
        // ranges.
        SpannableStringBuilder spanString = new SpannableStringBuilder("   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,同时为了保障您拥有更好的游戏体验，我们将在游戏服务过程中申请以下权限，请您放心，我们承诺会严格保护您的个人信息，您的数据将仅用于游戏相关功能。请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。");
        CharacterStyle userAgreementSpan = new UserAgreementSpan(this);
        CharacterStyle privacyPolicySpan = new PrivacyPolicySpan(this);
        // These ClickableSpans carry the taps: the first shows the user agreement in the WebView,
        // the second the privacy policy.
        spanString.setSpan(userAgreementSpan, 43, 49, 0);
        spanString.setSpan(privacyPolicySpan, 50, 56, 0);
        // LinkSpan clears the underline on the same two ranges, so the links show as colored text
        // only.
        spanString.setSpan(new LinkSpan(), 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new LinkSpan(), 50, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // An explicit blue foreground on each range sets the link color that is shown.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#042AFA")), 43, 49, 0);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#042AFA")), 50, 56, 0);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the ranges would not respond.
        this.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        this.bodyView.setTextColor(Color.parseColor("#000000"));
        this.bodyView.setText(spanString);
        // Body text uses design size 28 through pxToDp: at density 3.0, 28 / 3 + 0.5 = 9.83,
        // truncated to 9 sp.
        this.bodyView.setTextSize(pxToDp(28));
        this.contentLayout.addView(this.bodyView);

        // The constructor stores this row in phonePermissionRow but adds it to no parent;
        // contentLayout holds only bodyView.
        this.phonePermissionRow = new LinearLayout(this.context);
        this.phonePermissionRow.setOrientation(HORIZONTAL);
        this.phonePermissionRow.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 5, 20, 0));
        ImageView phoneIconView = new ImageView(this.context);
        phoneIconView.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        phoneIconView.setVisibility(View.GONE); // 隐藏图标
        // getIdentifier looks the drawable up by name at run time and returns 0 when the package
        // has none by that name; the icon is hidden either way.
        phoneIconView.setImageResource(this.context.getResources().getIdentifier("permission_icon_phone", "drawable", this.context.getPackageName()));
        LinearLayout phoneTextColumn = new LinearLayout(this.context);
        phoneTextColumn.setOrientation(VERTICAL);
        phoneTextColumn.setLayoutParams(factory.createCenteredParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView phoneTitleView = new TextView(this.context);
        phoneTitleView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 2, 0, 0));
        phoneTitleView.setText("设备权限");
        phoneTitleView.setTextSize(pxToDp(28));
        phoneTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        phoneTitleView.setTextColor(Color.parseColor("#000000"));
        phoneTitleView.getPaint().setFakeBoldText(true);
        TextView phoneDescriptionView = new TextView(this.context);
        phoneDescriptionView.setTextSize(pxToDp(28));
        phoneDescriptionView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        phoneDescriptionView.setText("用于优化游戏性能，确保兼容性，并提供更精准的技术支持。");
        phoneTextColumn.addView(phoneTitleView);
        phoneTextColumn.addView(phoneDescriptionView);
        this.phonePermissionRow.addView(phoneIconView);
        this.phonePermissionRow.addView(phoneTextColumn);

        // Same structure as the phone row, with a top margin of 2 instead of 5; it too is only
        // stored in its field.
        this.storagePermissionRow = new LinearLayout(this.context);
        this.storagePermissionRow.setOrientation(HORIZONTAL);
        this.storagePermissionRow.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 2, 20, 0));
        ImageView storageIconView = new ImageView(this.context);
        storageIconView.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        storageIconView.setImageResource(this.context.getResources().getIdentifier("permission_icon_read", "drawable", this.context.getPackageName()));
        storageIconView.setVisibility(View.GONE); // 隐藏图标
        LinearLayout storageTextColumn = new LinearLayout(this.context);
        storageTextColumn.setOrientation(VERTICAL);
        storageTextColumn.setLayoutParams(factory.createCenteredParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView storageTitleView = new TextView(this.context);
        storageTitleView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 2, 0, 0));
        storageTitleView.setText("存储权限");
        storageTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        storageTitleView.setTextSize(pxToDp(28));
        storageTitleView.setTextColor(Color.parseColor("#000000"));
        storageTitleView.getPaint().setFakeBoldText(true);
        TextView storageDescriptionView = new TextView(this.context);
        storageDescriptionView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        storageDescriptionView.setText("用于保存您的游戏进度、配置文件和下载必要的更新与资源。");
        storageDescriptionView.setTextSize(pxToDp(28));
        storageTextColumn.addView(storageTitleView);
        storageTextColumn.addView(storageDescriptionView);
        this.storagePermissionRow.addView(storageIconView);
        this.storagePermissionRow.addView(storageTextColumn);

        // 拒绝按钮
        this.disagreeButton = new Button(this.context);
        this.disagreeButton.setId(DISAGREE_BUTTON_ID);
        // Each button asks for 35% of dialogWidth by 10% of dialogHeight, 226 x 93 px for a 648 x
        // 936 dialog. Equal weight 1 on both splits any spare or missing row width evenly, so they
        // stay the same width.
        LinearLayout.LayoutParams disagreeParams = factory.createParamsPx((int) (dialogWidth * 0.35), (int) (dialogHeight * 0.1), 0, 0, 20, 0);
        disagreeParams.weight = 1;
        this.disagreeButton.setLayoutParams(disagreeParams);
        // Zero padding gives the label the full button height, which here is under 100 px.
        this.disagreeButton.setPadding(0, 0, 0, 0);
        this.disagreeButton.setText("不同意");
        this.disagreeButton.setTextColor(Color.parseColor("#666666"));
        this.disagreeButton.setTextSize(pxToDp(28));
        this.disagreeButton.setBackgroundDrawable(createDisagreeBackground());

        // 同意按钮
        this.agreeButton = new Button(this.context);
        this.agreeButton.setId(AGREE_BUTTON_ID);
        // This left margin of 2 together with the disagree button's right margin of 20 sets the
        // gap between the buttons.
        LinearLayout.LayoutParams agreeParams = factory.createParamsPx((int) (dialogWidth * 0.35), (int) (dialogHeight * 0.1), 2, 0, 0, 0);
        agreeParams.weight = 1;
        this.agreeButton.setLayoutParams(agreeParams);
        this.agreeButton.setText("同意");
        this.agreeButton.setPadding(0, 0, 0, 0);
        this.agreeButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.agreeButton.setTextSize(pxToDp(28));
        this.agreeButton.setBackgroundDrawable(createAgreeBackground());

        LinearLayout llButtons = new LinearLayout(this.context);
        // Row height is 13% of dialogHeight, 121 px for a 936 px dialog, a little taller than the
        // 93 px buttons, with margins of 20 at the sides and 10 above and below.
        llButtons.setLayoutParams(factory.createParamsPx(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.13), 20, 10, 20, 10));
        llButtons.setOrientation(HORIZONTAL);
        llButtons.addView(this.disagreeButton);
        llButtons.addView(this.agreeButton);
        // Added last, so the row sits under the weighted body container at the bottom of the
        // dialog.
        addView(llButtons);
    }

    /**
     * Appends another title, body and button tree to this view and points every view field at the
     * new instances, while children added earlier stay in place. It reads dialogWidth and
     * dialogHeight, so they must still hold pixel sizes; after createDialogLayoutParams
     * dialogHeight is WRAP_CONTENT (-2), and -2 * 0.11 truncates to a title height of 0.
     */
    private void buildLayout() {
        this.titleView = new TextView(this.context);
        this.titleView.setLayoutParams(factory.createParamsPx(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.11), 0, 5, 0, 0));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setText("个人信息保护引导");
        this.titleView.setTextColor(Color.parseColor("#303030"));
        this.titleView.setTextSize(pxToDp(36));
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.getPaint().setFakeBoldText(false);
        addView(this.titleView);

        LinearLayout bodyContainer = new LinearLayout(this.context);
        bodyContainer.setOrientation(VERTICAL);
        LinearLayout.LayoutParams bodyContainerParams = factory.createCenteredParamsPx(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyContainerParams.weight = 1;
        bodyContainer.setLayoutParams(bodyContainerParams);
        addView(bodyContainer);

        this.scrollView = new ScrollView(this.context);
        LinearLayout.LayoutParams scrollParams = factory.createCenteredParamsPx(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollParams.weight = 1;
        this.scrollView.setLayoutParams(scrollParams);
        this.scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        bodyContainer.addView(this.scrollView);

        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(VERTICAL);
        this.contentLayout.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.scrollView.addView(this.contentLayout);

        this.webView = new WebView(this.context);
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // As in the constructor, the portrait height passes through pxToDp before the 33%
            // factor, while landscape uses dialogHeight directly.
            this.webView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, (int) (pxToDp((dialogHeight * 2)) * 0.33), 20, 0, 20, 0));
        } else {
            this.webView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.39), 20, 0, 20, 0));
        }
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + "QuickSDKAndroid");
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.setWebViewClient(new LinkWebViewClient(this));
        bodyContainer.addView(this.webView);
        this.webView.setVisibility(View.GONE);

        this.bodyView = new TextView(this.context);
        this.bodyView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 0, 20, 0));
        // The span offsets 43 to 49 and 50 to 56 below must match this copy of the text as well.
        SpannableStringBuilder spanString = new SpannableStringBuilder("   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,同时为了保障您拥有更好的游戏体验，我们将在游戏服务过程中申请以下权限，请您放心，我们承诺会严格保护您的个人信息，您的数据将仅用于游戏相关功能。请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。");
        CharacterStyle userAgreementSpan = new UserAgreementSpan(this);
        CharacterStyle privacyPolicySpan = new PrivacyPolicySpan(this);
        spanString.setSpan(userAgreementSpan, 43, 49, 0);
        spanString.setSpan(privacyPolicySpan, 50, 56, 0);
        spanString.setSpan(new LinkSpan(), 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new LinkSpan(), 50, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#042AFA")), 43, 49, 0);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#042AFA")), 50, 56, 0);
        this.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        this.bodyView.setTextColor(Color.parseColor("#000000"));
        this.bodyView.setText(spanString);
        this.bodyView.setTextSize(pxToDp(28));
        this.contentLayout.addView(this.bodyView);

        this.phonePermissionRow = new LinearLayout(this.context);
        this.phonePermissionRow.setOrientation(HORIZONTAL);
        this.phonePermissionRow.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 5, 20, 0));
        ImageView phoneIconView = new ImageView(this.context);
        phoneIconView.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        phoneIconView.setVisibility(View.GONE); // 隐藏图标
        phoneIconView.setImageResource(this.context.getResources().getIdentifier("permission_icon_phone", "drawable", this.context.getPackageName()));
        LinearLayout phoneTextColumn = new LinearLayout(this.context);
        phoneTextColumn.setOrientation(VERTICAL);
        phoneTextColumn.setLayoutParams(factory.createCenteredParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView phoneTitleView = new TextView(this.context);
        phoneTitleView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 2, 0, 0));
        phoneTitleView.setText("设备权限");
        phoneTitleView.setTextSize(pxToDp(28));
        phoneTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        phoneTitleView.setTextColor(Color.parseColor("#000000"));
        phoneTitleView.getPaint().setFakeBoldText(true);
        TextView phoneDescriptionView = new TextView(this.context);
        phoneDescriptionView.setTextSize(pxToDp(28));
        phoneDescriptionView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        phoneDescriptionView.setText("用于优化游戏性能，确保兼容性，并提供更精准的技术支持。");
        phoneTextColumn.addView(phoneTitleView);
        phoneTextColumn.addView(phoneDescriptionView);
        this.phonePermissionRow.addView(phoneIconView);
        this.phonePermissionRow.addView(phoneTextColumn);

        this.storagePermissionRow = new LinearLayout(this.context);
        this.storagePermissionRow.setOrientation(HORIZONTAL);
        this.storagePermissionRow.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 2, 20, 0));
        ImageView storageIconView = new ImageView(this.context);
        storageIconView.setLayoutParams(factory.createCenteredParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        storageIconView.setImageResource(this.context.getResources().getIdentifier("permission_icon_read", "drawable", this.context.getPackageName()));
        storageIconView.setVisibility(View.GONE); // 隐藏图标
        LinearLayout storageTextColumn = new LinearLayout(this.context);
        storageTextColumn.setOrientation(VERTICAL);
        storageTextColumn.setLayoutParams(factory.createCenteredParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView storageTitleView = new TextView(this.context);
        storageTitleView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 2, 0, 0));
        storageTitleView.setText("存储权限");
        storageTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        storageTitleView.setTextSize(pxToDp(28));
        storageTitleView.setTextColor(Color.parseColor("#000000"));
        storageTitleView.getPaint().setFakeBoldText(true);
        TextView storageDescriptionView = new TextView(this.context);
        storageDescriptionView.setLayoutParams(factory.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
        storageDescriptionView.setText("用于保存您的游戏进度、配置文件和下载必要的更新与资源。");
        storageDescriptionView.setTextSize(pxToDp(28));
        storageTextColumn.addView(storageTitleView);
        storageTextColumn.addView(storageDescriptionView);
        this.storagePermissionRow.addView(storageIconView);
        this.storagePermissionRow.addView(storageTextColumn);

        // 拒绝按钮
        this.disagreeButton = new Button(this.context);
        this.disagreeButton.setId(DISAGREE_BUTTON_ID);
        // Button widths follow dialogWidth, so a WRAP_CONTENT value of -2 would give (int) (-0.7),
        // which is 0.
        LinearLayout.LayoutParams disagreeParams = factory.createParamsPx((int) (dialogWidth * 0.35), (int) (dialogHeight * 0.1), 0, 0, 20, 0);
        disagreeParams.weight = 1;
        this.disagreeButton.setLayoutParams(disagreeParams);
        this.disagreeButton.setPadding(0, 0, 0, 0);
        this.disagreeButton.setText("不同意");
        this.disagreeButton.setTextColor(Color.parseColor("#666666"));
        this.disagreeButton.setTextSize(pxToDp(28));
        this.disagreeButton.setBackgroundDrawable(createDisagreeBackground());

        // 同意按钮
        this.agreeButton = new Button(this.context);
        this.agreeButton.setId(AGREE_BUTTON_ID);
        LinearLayout.LayoutParams agreeParams = factory.createParamsPx((int) (dialogWidth * 0.35), (int) (dialogHeight * 0.1), 2, 0, 0, 0);
        agreeParams.weight = 1;
        this.agreeButton.setLayoutParams(agreeParams);
        this.agreeButton.setText("同意");
        this.agreeButton.setPadding(0, 0, 0, 0);
        this.agreeButton.setTextColor(Color.parseColor("#FFFFFF"));
        this.agreeButton.setTextSize(pxToDp(28));
        this.agreeButton.setBackgroundDrawable(createAgreeBackground());

        LinearLayout llButtons = new LinearLayout(this.context);
        llButtons.setLayoutParams(factory.createParamsPx(LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.13), 20, 10, 20, 10));
        llButtons.setOrientation(HORIZONTAL);
        llButtons.addView(this.disagreeButton);
        llButtons.addView(this.agreeButton);
        addView(llButtons);
    }

    /**
     * Recomputes both size fields and returns them as centered params: 68% of screen width in
     * portrait, 43% in landscape, with the height always WRAP_CONTENT. A 1080 px portrait width
     * gives 734 px, and a 2340 px landscape width gives 1006 px. Because the fields are
     * overwritten, any later read of dialogHeight gets -2.
     */
    public final LinearLayout.LayoutParams createDialogLayoutParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = (int) (screenWidth * 0.68);
            dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            dialogWidth = (int) (screenWidth * 0.43);
            dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        return factory.createCenteredParamsPx(dialogWidth, dialogHeight);
    }

    private void setTitleText(String text) {
        this.titleView.setText(text);
    }

    /**
     * Null or empty text is ignored and the current text is kept; any other value replaces the
     * spanned guide text with plain text, which drops both clickable ranges.
     */
    private void setBodyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.bodyView.setText(text);
        }
    }

    private void setDisagreeText(String text) {
        this.disagreeButton.setText(text);
    }

    private void setAgreeText(String text) {
        this.agreeButton.setText(text);
    }

    private Button getDisagreeButton() {
        return this.disagreeButton;
    }

    private Button getAgreeButton() {
        return this.agreeButton;
    }

    /**
     * Reverses what a span tap changes: restores the original title and agree label, shows the
     * disagree button and scroll area again, and hides the WebView.
     */
    private void resetState() {
        this.titleView.setText("个人信息保护引导");
        this.disagreeButton.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.VISIBLE);
        this.webView.loadUrl("");
        this.webView.setVisibility(View.GONE);
        this.agreeButton.setText("同意");
    }

    /**
     * Converts a 23 dp corner radius to pixels with rounding: at density 2.75 that is 63.25 + 0.5,
     * truncated to 63 px.
     */
    private int getCornerRadiusPx() {
        float density = this.context.getResources().getDisplayMetrics().density;
        return (int) ((23.0f * density) + 0.5f);
    }

    /**
     * Divides by screen density and rounds to nearest by adding 0.5 before truncating: 28 gives 14
     * at density 2.0 and 9 at density 3.0. If reading the resources throws, the value is returned
     * unscaled.
     */
    private int pxToDp(final float px) {
        try {
            float scale = this.context.getResources().getDisplayMetrics().density;
            return (int) ((px / scale) + 0.5f);
        } catch (Exception ignored) {
            return (int) px;
        }
    }

    /**
     * The pressed state is solid gray, and the disabled state is white with a 1 px gray border;
     * both use the radius from getCornerRadiusPx.
     */
    private Drawable createDisagreeBackground() {
        final int radius = getCornerRadiusPx();
        int normalColor = Color.parseColor("#969696");
        int disabledColor = Color.parseColor("#ffffff");
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(radius);
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setColor(disabledColor);
        disabledDrawable.setCornerRadius(radius);
        disabledDrawable.setStroke(1, Color.parseColor("#969696"));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, and only pressed and
        // disabled entries are registered here, so an enabled button that is not pressed matches
        // neither.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return stateListDrawable;
    }

    /**
     * Same two states as the disagree background, but both use the same blue and neither has a
     * border.
     */
    private Drawable createAgreeBackground() {
        final int radius = getCornerRadiusPx();
        int normalColor = Color.parseColor("#3131DD");
        int disabledColor = Color.parseColor("#3131DD");
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(radius);
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setColor(disabledColor);
        disabledDrawable.setCornerRadius(radius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        return stateListDrawable;
    }

    /**
     * Takes the paint's link color and turns underlining off, so its range draws without the
     * underline that a ClickableSpan adds by default.
     */
    final class LinkSpan extends UnderlineSpan {
        @Override
        public final void updateDrawState(final TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
