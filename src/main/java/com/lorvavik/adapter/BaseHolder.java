/*
 * Caches a row's child views by id so each is looked up once per row; BaseListViewAdapter keeps
 * the holder as the row's tag.
 */
package com.lorvavik.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder for one row of a BaseListViewAdapter: looks views up by id in the row once and
 * keeps them.
 */
public class BaseHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    public BaseHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The row's view with the given id (null if the row layout has none).
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing stores null, so a missing id is searched for again on every
        // call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
