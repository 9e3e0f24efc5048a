/*
 * Routes taps on the privacy dialog's views to the listeners held by the builder, matching them by
 * view id. Accept and refuse call their listener, if one is set, and then cancel the dialog. The
 * close icon only cancels. A body-text tap calls the content listener and leaves the dialog open.
 * Any other id is ignored.
 */
package com.galtedex.calrovio.privacy;

import android.view.View;

import com.galtedex.calrovio.R;

class PrivacyDialogClickListener implements View.OnClickListener {
    final PrivacyDialog.Builder builder;
    final PrivacyDialog dialog;

    PrivacyDialogClickListener(PrivacyDialog.Builder builder, PrivacyDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_accept) {
            if (builder.acceptListener != null) {
                builder.acceptListener.onClick(dialog, id);
            }
        } else if (id == R.id.tv_refuse) {
            if (builder.refuseListener != null) {
                builder.refuseListener.onClick(dialog, id);
            }
        } else if (id == R.id.iv_close) {
            // close button only cancels the dialog
        } else if (id == R.id.tv_content) {
            if (builder.contentListener != null) {
                builder.contentListener.onClick(dialog, id);
            }
            // Returning here keeps the dialog open after a body-text tap.
            return;
        } else {
            return;
        }
        // cancel() also fires the OnCancelListener given to the builder, after any accept or
        // refuse listener has run.
        dialog.cancel();
    }
}
