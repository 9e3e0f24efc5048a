/*
 * Binds a list of strings to icon-and-label rows. Each entry is first looked up as an installed
 * app's package in InstalledAppCache. When that lookup fails, it is matched against a fixed set of
 * keywords for built-in actions such as phone, camera or Wi-Fi.
 */
package com.galtedex.ding.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galtedex.ding.R;
import com.galtedex.ding.util.InstalledAppCache;

import java.util.List;

public class FloatListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Used only for its package manager when loading app icons.
     */
    private Context context;

    public FloatListAdapter(List<String> data, Context context) {
        super(R.layout.app_float_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String packageName) {
        // Rows are recycled, so the icon and label are cleared first; otherwise a row reused for
        // an unknown entry would keep the previous item's icon and name.
        ImageView img = holder.getView(R.id.img);
        img.setImageDrawable(null);
        holder.setText(R.id.name, "");
        ResolveInfo resolveInfo = InstalledAppCache.getInstance().findResolveInfo(packageName);
        if (resolveInfo != null) {
            // Installed apps get only their icon; the name view stays empty.
            img.setImageDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        } else {
            // Calling equals on the constant lets a null entry fall through; an entry matching no
            // keyword, e.g. "camera" rather than "photo", leaves the row blank.
            if ("phone".equals(packageName)) {
                img.setImageResource(R.drawable.white_call);
                holder.setText(R.id.name, "电话");
            } else if ("photo".equals(packageName)) {
                img.setImageResource(R.drawable.white_camera);
                holder.setText(R.id.name, "相机");
            } else if ("flash_light".equals(packageName)) {
                img.setImageResource(R.drawable.white_flash);
                holder.setText(R.id.name, "手电筒");
            } else if ("bluetooth".equals(packageName)) {
                img.setImageResource(R.drawable.white_bluetooth);
                holder.setText(R.id.name, "蓝牙");
            } else if ("mobileData".equals(packageName)) {
                img.setImageResource(R.drawable.white_network);
                holder.setText(R.id.name, "移动数据");
            } else if ("display".equals(packageName)) {
                img.setImageResource(R.drawable.white_light);
                holder.setText(R.id.name, "显示");
            } else if ("wifi".equals(packageName)) {
                img.setImageResource(R.drawable.white_wifi);
                holder.setText(R.id.name, "WLAN");
            } else if ("sound".equals(packageName)) {
                img.setImageResource(R.drawable.sound);
                holder.setText(R.id.name, "声音");
            } else if ("quit".equals(packageName)) {
                img.setImageResource(R.drawable.emergency_out);
                holder.setText(R.id.name, "应急退出");
            } else if("hot".equals(packageName)){
                img.setImageResource(R.drawable.white_hot);
                holder.setText(R.id.name, "热点");
            }
        }
    }
}
