package rom.permission;

import android.view.View;

class PureBackgroundClick implements View.OnClickListener {
    final OppoPermission permission;

    PureBackgroundClick(OppoPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        this.permission.openBackgroundSettings();
    }
}
