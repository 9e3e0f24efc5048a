package com.calrovio.app;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the agreement page off the network and hands its links to the activity.
 */
final class PrivacyWebViewClient extends WebViewClient
{
    private final CalrovioPrivacyActivity activity;

    PrivacyWebViewClient(CalrovioPrivacyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        return activity.blockedNetworkResponse(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        return activity.handleAgreementLink(request.getUrl().toString());
    }
}
