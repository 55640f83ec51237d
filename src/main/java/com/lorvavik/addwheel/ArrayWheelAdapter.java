/*
 * Gives a WheelView one centered TextView per array element, with the text from String.valueOf,
 * reusing the passed view whenever it is a TextView. The count is the array length, the empty item
 * is a blank TextView, and observer registration does nothing because the array never changes.
 */
package com.lorvavik.addwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over a fixed array: each item is a centered TextView showing the element as text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private Context context;
    /**
     * The array is stored as given; its length and contents are read on every call.
     */
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // WheelView hands back the single view it drew last, so one TextView ends up serving every
        // row.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // A null element shows as the text "null".
        view.setText(String.valueOf(items[index]));
        return view;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        return view;
    }

    /**
     * The array never changes, so there is nothing to tell observers.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        // The wheel draws items without attaching them; a TextView needs layout params for setText.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        // 8 dp converted to pixels, e.g. at density 2.0 this is 16 px above and below; padding
        // plus text height is the row height WheelView measures.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        // One line keeps every row the same height, which WheelView relies on because it measures
        // only item 0.
        view.setSingleLine(true);
        return view;
    }
}
