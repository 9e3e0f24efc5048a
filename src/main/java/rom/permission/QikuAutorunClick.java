/*
 * Click handler that opens the autorun screen through openCoolsafeAutorun, which shows the guide
 * picture first.
 */
package rom.permission;

import android.view.View;

class QikuAutorunClick implements View.OnClickListener {
    final QikuPermission permission;

    QikuAutorunClick(QikuPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        this.permission.openCoolsafeAutorun();
    }
}
