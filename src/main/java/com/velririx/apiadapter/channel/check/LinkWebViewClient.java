/*
 * Keeps link navigation inside the dialog's WebView: each URL a page tries to open is loaded into
 * that same view, and returning true stops the system handling it.
 */
package com.velririx.apiadapter.channel.check;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
    final PrivacyGuideView guideView;

    LinkWebViewClient(final PrivacyGuideView guideView) {
        super();
        this.guideView = guideView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
    }
}
