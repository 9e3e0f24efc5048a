/*
 * Click handler that flips the accessibility voice-guidance preference and updates an icon and
 * label to match the new state.
 */
package rom.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.ding.R;
import com.galtedex.ding.util.DingPrefs;

class VoiceGuideToggleClick implements View.OnClickListener {
    final PermissionProvider provider;
    final ImageView icon;
    final TextView label;

    VoiceGuideToggleClick(PermissionProvider provider, ImageView icon, TextView label) {
        this.provider = provider;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // The new value is computed first, shown in the views, then saved; for example, with
        // guidance off, voice becomes true, the open-volume icon shows and the label offers to
        // turn guidance off.
        boolean voice = !DingPrefs.getInstance().isAccessibilityVoiceNotice();
        this.icon.setImageResource(voice ? R.drawable.open_volumn : R.drawable.close_volumn);
        this.label.setText(voice ? "点击这里可以关闭语言指导" : "点击这里可以开启语言指导");
        DingPrefs.getInstance().setAccessibilityVoiceNotice(voice);
    }
}
