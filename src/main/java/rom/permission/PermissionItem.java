/*
 * Plain data for one permission row: title and description resources, enabled state, click action.
 */
package rom.permission;

import android.view.View;

public class PermissionItem {
    public int titleRes;
    public int descRes;
    public Boolean enabled;
    public View.OnClickListener clickListener;
}
