/*
 * Drop-down adapter whose entries are work-type keys, each row showing the key's display text from
 * Global.getDic(). Rows are inflated once and recycled through a TypeHolder tag, with only the
 * text set again for each position.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.config.Global;

import java.util.List;

/**
 * Drop-down list of a job's work types: each entry is a work-type key shown by its display name
 * from Global.getDic().
 */
public class WorkTypeAdapter extends BaseAdapter {

    /**
     * Raw list: its elements serve as dictionary keys, and getItem returns them unchanged, so a
     * selection yields the key, not the display text.
     */
    private List lists;
    private Context context;

    public WorkTypeAdapter(List lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeHolder holder;
        if (convertView == null) {
            holder = new TypeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pos_name_item, null);
            holder.select_sort = (TextView) convertView.findViewById(R.id.select_sort);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }
        // A key missing from the dictionary yields null, and setText(null) shows an empty row.
        holder.select_sort.setText(Global.getDic().get(lists.get(position)));
        return convertView;
    }

    class TypeHolder {
        TextView select_sort;
    }
}
