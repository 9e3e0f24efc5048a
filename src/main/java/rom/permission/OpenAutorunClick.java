/*
 * Click listener that opens autorun settings on the permission object it reaches through the
 * stored alert listener's permission field.
 */
package rom.permission;

import android.view.View;

class OpenAutorunClick implements View.OnClickListener {
    final PermissionAlertClick alertClick;

    OpenAutorunClick(PermissionAlertClick alertClick) {
        this.alertClick = alertClick;
    }

    @Override
    public void onClick(View v) {

        this.alertClick.permission.openAutorunSettings();

    }
}
