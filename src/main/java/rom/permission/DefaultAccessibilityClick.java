/*
 * Click handler that forwards to the provider's accessibility request, passing the activity the
 * application reports as current.
 */
package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class DefaultAccessibilityClick implements View.OnClickListener {
    final PermissionProvider provider;

    DefaultAccessibilityClick(PermissionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        this.provider.requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
    }
}
