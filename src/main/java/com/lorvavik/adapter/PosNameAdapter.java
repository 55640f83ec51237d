/*
 * Supplies a list widget with one text row per string and highlights the row whose text equals a
 * chosen title. Every other row gets a default color. Each row view is inflated once, and its
 * TextView is cached in a holder stored as the view's tag, so recycled rows skip the lookup.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.R;

import java.util.List;

public class PosNameAdapter extends BaseAdapter {

    private Context context;
    private List<String> lists;
    /**
     * String that getView compares each entry against. It stays null with the two-argument
     * constructor, and then no row is highlighted, because equals(null) is false.
     */
    private String title;

    public PosNameAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
    }
    public PosNameAdapter(Context context, List<String> lists,String str) {
        this.context = context;
        this.lists = lists;
        this.title=str;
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
        EmpHolder holder;
        // A new view is inflated and gets a holder in its tag; a recycled view returns its cached
        // holder.
        if (convertView == null) {
            holder = new EmpHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pos_name_item, null);
            holder.select_sort = (TextView) convertView.findViewById(R.id.select_sort);

            convertView.setTag(holder);
        } else {
            holder = (EmpHolder) convertView.getTag();
        }

       holder.select_sort.setText(lists.get(position));
        // Both branches set a color because a recycled row keeps the color from the position it
        // last showed. Entries must be non-null, since equals is called on the entry itself.
        if(lists.get(position).equals(title)){
            holder.select_sort.setTextColor(Color.parseColor("#42BC55"));
        }else {
            holder.select_sort.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class EmpHolder {
        //所在岗位
        TextView select_sort;

    }
}
