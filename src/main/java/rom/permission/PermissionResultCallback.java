/*
 * Permission callback that hands an accepted result on to the provider's requestPermission, using
 * the context stored at construction.
 */
package rom.permission;

import android.content.Context;

class PermissionResultCallback implements PermissionProvider.PermissionCallback {
    final PermissionProvider provider;
    final Context context;

    PermissionResultCallback(PermissionProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void onResult(boolean result) {
        // A false result does nothing, so a declined prompt never starts the request.
        if (result) {
            this.provider.requestPermission(this.context);
        }

    }
}
