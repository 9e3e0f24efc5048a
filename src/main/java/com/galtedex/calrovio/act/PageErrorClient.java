/*
 * Routes a WebView's load failures and link clicks for the hosting WebAy activity. A failed
 * request falls back to the activity's errorPage, or to a bundled privacy asset when no error page
 * is set and the page type is "privacy". A clicked URL either stays in the same WebView or is
 * handed to another app. It reads the activity's errorPage and webView fields directly.
 */
package com.galtedex.calrovio.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageErrorClient extends WebViewClient {
    final WebAy activity;
    final String pageType;

    PageErrorClient(WebAy activity, String pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // When an error page is set, it is loaded unless the failing request is that page itself,
        // so a failing error page does not reload itself in a loop.
        if (!TextUtils.isEmpty(activity.errorPage)) {
            if (!activity.errorPage.equals(String.valueOf(webResourceRequest.getUrl()))) {
                activity.webView.loadUrl(activity.errorPage);
            }
        } else if ("privacy".equals(pageType)) {
            activity.webView.loadUrl("file:////android_asset/privacy.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // Parsed as (!http && !https) || .apk || hostChanged. A link to a different host, a
        // non-web scheme or an .apk file opens through ACTION_VIEW; a same-host http link loads in
        // place.
        if (!url.startsWith("http") &&
                !url.startsWith("https") || url.endsWith(".apk")
                || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webView.loadUrl(url);
        }
        // Returning true tells WebView the navigation was handled here, both for the external
        // intent and for the in-place loadUrl.
        return true;
    }
}
