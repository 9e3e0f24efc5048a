package com.galtedex.ding.widget;

import android.content.DialogInterface;

import com.rom.permission.PermissionHelper;
import com.rom.permission.RomPermissionProvider;
import com.galtedex.ding.app.BaseApplication;

class OpenPermissionSettingsListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    OpenPermissionSettingsListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        RomPermissionProvider provider = (RomPermissionProvider) PermissionHelper.getInstance(BaseApplication.getInstance())
                .getProvider();
        provider.openPermissionSettings(BaseApplication.getInstance().getCurrentActivity());
    }
}
