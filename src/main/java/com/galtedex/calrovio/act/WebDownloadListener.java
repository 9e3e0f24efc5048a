package com.galtedex.calrovio.act;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 页面里的下载交给系统处理
 */
class WebDownloadListener implements DownloadListener {
    final WebAy activity;
    final String pageType;

    WebDownloadListener(WebAy activity, String pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
