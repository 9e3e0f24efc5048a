package com.galtedex.ding.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import rom.permission.G;

import com.galtedex.ding.R;

public class PermissionAdapter extends BaseListAdapter<G> implements View.OnClickListener {


    public PermissionAdapter(Context context) {
        super(context, R.layout.item_permission);
    }

    @Override
    protected void convert(ViewHolder holder, int position) {
        G item = getItem(position);

        if (item == null) return;

        View listItem = holder.findView(R.id.list_item);
        TextView title = holder.findView(R.id.title);
        TextView desc = holder.findView(R.id.desc);
        CheckBox check = holder.findView(R.id.check);

        title.setText(item.a);
        desc.setText(item.b);

        if (item.c == null) {
            check.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.VISIBLE);
            check.setChecked(item.c);
        }

        listItem.setTag(item);
        listItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        G item = (G) v.getTag();
        View.OnClickListener listener = item.d;
        if (listener != null) {
            listener.onClick(null);
        }
    }
}
