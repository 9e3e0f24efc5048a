/*
 * Shows PermissionItem rows with title and description text and an optional checkbox, using the
 * item_permission layout. Each row carries its item as a tag and this adapter as its click
 * listener, so onClick reads the item back from the tag and runs that item's own listener.
 */
package com.galtedex.ding.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import rom.permission.PermissionItem;

import com.galtedex.ding.R;

public class PermissionAdapter extends BaseListAdapter<PermissionItem> implements View.OnClickListener {


    public PermissionAdapter(Context context) {
        super(context, R.layout.item_permission);
    }

    @Override
    protected void convert(ViewHolder holder, int position) {
        PermissionItem item = getItem(position);

        if (item == null) return;

        View listItem = holder.findView(R.id.list_item);
        TextView title = holder.findView(R.id.title);
        TextView desc = holder.findView(R.id.desc);
        CheckBox check = holder.findView(R.id.check);

        title.setText(item.titleRes);
        desc.setText(item.descRes);

        // A null enabled value hides the checkbox; otherwise its checked state mirrors the item.
        if (item.enabled == null) {
            check.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.VISIBLE);
            check.setChecked(item.enabled);
        }

        listItem.setTag(item);
        listItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PermissionItem item = (PermissionItem) v.getTag();
        View.OnClickListener listener = item.clickListener;
        if (listener != null) {
            // The item's listener receives null rather than the clicked view.
            listener.onClick(null);
        }
    }
}
