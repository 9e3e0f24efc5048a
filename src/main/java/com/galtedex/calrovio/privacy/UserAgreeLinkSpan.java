/*
 * Clickable link in the privacy dialog's text that opens the user agreement in WebAy. It passes a
 * title and a bundled asset as errorPage, so a failed load shows the local copy instead. A launch
 * failure is logged and reported through MobclickAgent.
 */
package com.galtedex.calrovio.privacy;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.calrovio.act.WebAy;
import com.galtedex.ding.app.BaseApplication;

class UserAgreeLinkSpan extends ClickableSpan {
    final PrivacyDialog.Builder builder;

    UserAgreeLinkSpan(PrivacyDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(BaseApplication.getInstance(), WebAy.class);
            intent.putExtra("url","http://h5.webhost.example/calrovio/userAgree_tcx.html");
            intent.putExtra("errorPage","file:////android_asset/userAgree.html");
            intent.putExtra("title", "用户协议");
            // The application context is not an activity, so the launch needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(BaseApplication.getInstance(), e);
        }
    }
}
