/*
 * Dialog button handler that fetches the provider from the rom.permission library's singleton,
 * calls prepare on it, then gives it this app's toggle icon.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import rom.permission.PermissionProvider;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;

class ToggleFeatureListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    ToggleFeatureListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The provider is looked up again on each click rather than kept in this listener.
        PermissionProvider provider = rom.permission.PermissionManager.getInstance(BaseApplication.getInstance())
                .getProvider();
        provider.prepare();
        provider.setIconResource(R.drawable.permission_toggle);
    }
}
