/*
 * Builds a privacy-consent dialog. Builder collects a title, HTML content, button texts, listeners
 * and flags through chained setters, and create() inflates the layout, fills in or hides each
 * part, and sends every click to one PrivacyDialogClickListener that reads the listeners back from
 * the builder. The setters must run before create(), which reads the fields once. onStart then
 * sizes the window to wrap its content and centres it, so the visible width is the one create()
 * gives the content view.
 */
package com.galtedex.calrovio.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.calrovio.R;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            // Wrapping the window lets it follow the content view's width set in create(); any
            // exception, such as a null window, is printed and the window keeps its default
            // attributes.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        private String title;
        private String content;

        private int iconResId;

        private String refuseText;
        private String acceptText;

        private int backgroundColor;

        private Context context;

        /**
         * Package-private so PrivacyDialogClickListener can read them when a view is tapped; a
         * null listener is skipped there.
         */
        DialogInterface.OnClickListener refuseListener;
        DialogInterface.OnClickListener acceptListener;
        DialogInterface.OnClickListener contentListener;

        /**
         * When true, create() makes the close icon invisible, which keeps its layout space, and
         * attaches no click listener to it.
         */
        private boolean closeHidden;

        private View contentView;
        private View customView;

        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The content is parsed as HTML in create(); the listener runs when the body text is
         * tapped, and unlike the buttons that tap does not cancel the dialog.
         */
        public Builder setContent(String content, DialogInterface.OnClickListener listener) {
            this.content = content;
            contentListener = listener;
            return this;
        }

        /**
         * Any exception, such as a missing view id, is printed and null is returned, so callers
         * must check the result before showing it.
         */
        public PrivacyDialog create() {
            try {
                PrivacyDialog dialog = new PrivacyDialog(context, R.style.CustomDialog);
                // Inflated with the application context and no parent; this tree becomes the
                // dialog's content further down.
                contentView = View.inflate(context.getApplicationContext(), R.layout.dialog_privacy_layout, null);

                ImageView iconView = contentView.findViewById(R.id.iv_icon);
                TextView contentTxt = contentView.findViewById(R.id.tv_content);
                TextView tv_title = contentView.findViewById(R.id.tv_title);

                TextView tv_privacy = contentView.findViewById(R.id.tv_privacy);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("可点击隐私政策与用户协议查看完整的隐私政策");

                // Both spans receive the builder. The offsets are end-exclusive character indices
                // into the fixed text: 3 to 7 covers characters 3 to 6, and 8 to 12 covers
                // characters 8 to 11. If the text changes, these offsets must be recomputed.
                PrivacyLinkSpan privacyLinkSpan = new PrivacyLinkSpan(this);
                UserAgreeLinkSpan userAgreeLinkSpan = new UserAgreeLinkSpan(this);
                spannableStringBuilder.setSpan(privacyLinkSpan, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(userAgreeLinkSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_privacy.setText(spannableStringBuilder);

                // The colour is applied over the same two ranges as the links, and the text is set
                // again below so the view carries both the link spans and the colour spans.
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#F45075")), 3, 7,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#F45075")), 8, 12,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 必须有这个点击才会生效
                tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                tv_privacy.setText(spannableStringBuilder);

                if (!TextUtils.isEmpty(title)) {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(title);
                } else {
                    tv_title.setVisibility(View.GONE);
                }

                // Null or empty content hides the body text; otherwise its HTML tags are shown as
                // styled text.
                if (!TextUtils.isEmpty(content)) {
                    contentTxt.setText(Html.fromHtml(content));
                } else {
                    contentTxt.setVisibility(View.GONE);
                }

                // Zero counts as unset, so the layout's own background stays; a fully transparent
                // colour, whose value is also zero, cannot be applied this way.
                if (backgroundColor != 0) {
                    contentView.setBackgroundColor(backgroundColor);
                }

                // A zero resource id hides the icon instead of loading an image.
                if (iconResId != 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(iconResId);
                } else {
                    iconView.setVisibility(View.GONE);
                }

                // A custom view goes into the layout's container at full width and wraps its own
                // height.
                if (customView != null) {
                    RelativeLayout container = contentView.findViewById(R.id.view_container);
                    container.addView(customView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                // The dialog is 72% of the screen width, truncated: a 1080-pixel display gives
                // 777.6, which is stored as 777.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.72f);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                if (cancelListener != null) {
                    dialog.setOnCancelListener(cancelListener);
                }

                // One listener serves the body text, the close icon and both buttons, and tells
                // them apart by view id.
                PrivacyDialogClickListener dialogClickListener = new PrivacyDialogClickListener(this, dialog);

                contentTxt.setOnClickListener(dialogClickListener);

                if (closeHidden) {
                    contentView.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
                } else {
                    contentView.findViewById(R.id.iv_close).setOnClickListener(dialogClickListener);
                }

                TextView acceptButton = contentView.findViewById(R.id.tv_accept);
                acceptButton.setOnClickListener(dialogClickListener);
                // The listener is attached even when the button is hidden; null or empty text
                // hides the button with GONE.
                if (!TextUtils.isEmpty(acceptText)) {
                    acceptButton.setText(acceptText);
                    acceptButton.setVisibility(View.VISIBLE);
                } else {
                    acceptButton.setVisibility(View.GONE);
                }

                TextView refuseButton = contentView.findViewById(R.id.tv_refuse);
                refuseButton.setOnClickListener(dialogClickListener);
                if (!TextUtils.isEmpty(refuseText)) {
                    refuseButton.setText(refuseText);
                    refuseButton.setVisibility(View.VISIBLE);
                } else {
                    refuseButton.setVisibility(View.GONE);
                }
                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public Builder hideClose() {
            closeHidden = true;
            return this;
        }

        public Builder setRefuseButton(String txt, DialogInterface.OnClickListener listener) {
            refuseText = txt;
            refuseListener = listener;
            return this;
        }

        public Builder setAcceptButton(String txt, DialogInterface.OnClickListener listener) {
            acceptText = txt;
            acceptListener = listener;
            return this;
        }
    }
}
