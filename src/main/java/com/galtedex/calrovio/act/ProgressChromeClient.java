/*
 * Mirrors page load progress on the activity's progress bar. At 100 it hides the bar and unblocks
 * network images, which WebAy blocks before the first load so text renders first.
 */
package com.galtedex.calrovio.act;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final WebAy activity;

    ProgressChromeClient(WebAy activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Only the final value hides the bar; a later load reporting lower progress shows it
        // again.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.webView.getSettings().setBlockNetworkImage(false);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
