/*
 * Click listener that asks the held permission object to request accessibility access, using
 * whatever activity the application singleton reports as current at click time.
 */
package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class AccessibilityClick implements View.OnClickListener {
    final OppoPermission permission;

    AccessibilityClick(OppoPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        this.permission.requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
    }
}
