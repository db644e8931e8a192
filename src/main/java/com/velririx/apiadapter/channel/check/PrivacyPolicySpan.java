/*
 * Turns a tap on the privacy-policy range of the guide text into an in-dialog view of the
 * document. It loads the configured URL, or a bundled asset page when that config value is empty,
 * then shows the WebView in place of the scroll area, retitles the dialog, hides the disagree
 * button and relabels agree.
 */
package com.velririx.apiadapter.channel.check;

import android.text.style.ClickableSpan;
import android.view.View;

import com.velririx.utility.AppConfig;

final class PrivacyPolicySpan extends ClickableSpan {
    final PrivacyGuideView guideView;

    PrivacyPolicySpan(final PrivacyGuideView guideView) {
        super();
        this.guideView = guideView;
    }

    @Override
    public final void onClick(final View view) {
        if (!AppConfig.getInstance().getConfigValue("PrivaceUrl").equals("")) {
            this.guideView.webView.loadUrl(AppConfig.getInstance().getConfigValue("PrivaceUrl"));
        } else {
            this.guideView.webView.loadUrl("file:///android_asset/qk_privacy.html");
        }
        this.guideView.webView.setVisibility(View.VISIBLE);
        this.guideView.scrollView.setVisibility(View.GONE);
        this.guideView.titleView.setText("隐私政策");
        this.guideView.disagreeButton.setVisibility(View.GONE);
        this.guideView.agreeButton.setText("返回");
    }
}
