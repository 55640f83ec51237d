/*
 * Owns the data list, inflation and holder reuse for lists whose rows share one layout. The
 * framework's getView inflates a row the first time and tags it with a new BaseHolder, takes the
 * tagged holder back on recycled rows, and then calls the abstract getView to bind the item. Count
 * and items come straight from the list passed in.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T whose rows all use one layout. Rows are inflated and given a
 * BaseHolder here; subclasses only fill a row through getView(Context, BaseHolder, int).
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * Read on every call, so after changing it the owner must call notifyDataSetChanged for the
     * list to redraw.
     */
    private List<T> datas;
    private int layoutResId;

    protected BaseListViewAdapter(Context context, List<T> datas, int layoutResId) {
        this.context = context;
        this.datas = datas;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        if (convertView == null) {
            // Passing the parent with false applies its layout params without attaching the row;
            // the ListView attaches it.
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new BaseHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows were all made above, so their tag is always a BaseHolder.
            holder = (BaseHolder) convertView.getTag();
        }
        // Called for new and recycled rows alike, so subclasses must set every view each time or a
        // recycled row keeps the old item's values.
        getView(context, holder, position);
        return convertView;
    }

    /**
     * Fills the row held by holder with the item at position.
     */
    protected abstract void getView(Context context, BaseHolder holder, int position);
}
