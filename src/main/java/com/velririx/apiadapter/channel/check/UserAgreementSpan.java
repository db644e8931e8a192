/*
 * Follows the same flow for the user-agreement range: onClick loads the URL from the
 * user-agreement config key, or a bundled asset page when that value is empty. It then swaps the
 * WebView in for the scrolled text, retitles the dialog, hides the disagree button and relabels
 * agree.
 */
package com.velririx.apiadapter.channel.check;

import android.text.style.ClickableSpan;
import android.view.View;

import com.velririx.utility.AppConfig;

final class UserAgreementSpan extends ClickableSpan {
    final PrivacyGuideView guideView;

    UserAgreementSpan(final PrivacyGuideView guideView) {
        super();
        this.guideView = guideView;
    }

    @Override
    public final void onClick(final View view) {
        if (!AppConfig.getInstance().getConfigValue("UserUrl").equals("")) {
            this.guideView.webView.loadUrl(AppConfig.getInstance().getConfigValue("UserUrl"));
        } else {
            this.guideView.webView.loadUrl("file:///android_asset/qk_user.html");
        }
        this.guideView.webView.setVisibility(View.VISIBLE);
        this.guideView.titleView.setText("用户协议");
        this.guideView.scrollView.setVisibility(View.GONE);
        this.guideView.disagreeButton.setVisibility(View.GONE);
        this.guideView.agreeButton.setText("返回");
    }
}
