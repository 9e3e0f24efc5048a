/*
 * Generic adapter base that binds a list of items to rows inflated from one layout resource.
 * getView reuses the ViewHolder tagged on a recycled row or inflates a new row, then hands the
 * holder to the subclass's convert to fill it. The holder caches child views by id, so each row is
 * searched once per id. setItems only swaps the list reference.
 */
package com.galtedex.ding.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    protected int layoutId;

    protected List<T> items;

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(ViewHolder holder, int position);

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list, before setItems is called, counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, position);
        return holder.itemView;
    }

    public static class ViewHolder {
        public View itemView;
        SparseArray<View> views;

        private ViewHolder(Context context, int layoutId, ViewGroup parent) {
            itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            views = new SparseArray<>();
            itemView.setTag(this);
        }

        private static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            // A recycled row without a tag was not built by this holder, so a fresh row is
            // inflated instead of casting the tag.
            if (convertView == null || convertView.getTag() == null)
                return new ViewHolder(context, layoutId, parent);
            else return (ViewHolder) convertView.getTag();
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId) {
            // A null result from findViewById is stored as null, so a missing id is searched again
            // on the next call.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }
}
