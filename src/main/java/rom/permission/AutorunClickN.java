package rom.permission;

import android.view.View;

class AutorunClickN implements View.OnClickListener {
    final QikuPermission permission;

    AutorunClickN(QikuPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        this.permission.openCoolsafeAutorun();
    }
}
