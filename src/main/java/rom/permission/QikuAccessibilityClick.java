/*
 * Click handler that has the QikuPermission provider request accessibility for the activity the
 * application reports as current.
 */
package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class QikuAccessibilityClick implements View.OnClickListener {
    final QikuPermission permission;

    QikuAccessibilityClick(QikuPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        this.permission.requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
    }
}
