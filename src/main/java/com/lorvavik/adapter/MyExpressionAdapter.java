/*
 * Lists label strings in a grid, every cell styled with the selected background and white text. A
 * cell is inflated and styled once, its two views are kept in an ExpressionHolder tag, and on
 * reuse only the text is set again for the new position.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;

import java.util.List;

/**
 * Grid of the evaluation labels given to the staff member, each drawn as a chosen label (same
 * cell as the leader's label grid, in its selected look).
 */
public class MyExpressionAdapter extends BaseAdapter {
    private Context context;
    private List<String> lists;

    public MyExpressionAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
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
        ExpressionHolder holder;
        if (convertView == null) {
            holder = new ExpressionHolder();
            // Inflated with no root, so the layout's root params are dropped and the grid applies
            // its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.com_select_item, null);
            holder.head_line = (LinearLayout) convertView.findViewById(R.id.head_line);
            holder.tv_com_item = (TextView) convertView.findViewById(R.id.tv_com_item);
            // Styled only when created; every cell shares the same look, so recycled cells need no
            // restyling.
            holder.head_line.setBackgroundResource(R.drawable.week_grid);
            holder.tv_com_item.setTextColor(Color.WHITE);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionHolder) convertView.getTag();
        }
        // Only the text depends on position.
        holder.tv_com_item.setText(lists.get(position));
        return convertView;
    }

    /**
     * Keeps the two looked-up views so recycled cells skip findViewById.
     */
    class ExpressionHolder {
        TextView tv_com_item;
        LinearLayout head_line;
    }
}
