/*
 * Fills the platform page's grid with one centred text cell per platform. A subclass supplies the
 * column count, which the page reads through getColumns before setting the adapter, and a minimum
 * cell height in dp that getView converts to pixels. Cell text comes from the owning page's
 * getLabel, so the labels are kept in one place.
 */
package com.lorvavik.onekeyshare.themes.classic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * Grid adapter of the platform page: one text cell per platform. Subclasses set the number of
 * columns and the cell height for their orientation.
 */
public class PlatformPageAdapter extends BaseAdapter {

    private final PlatformPage page;
    private final ArrayList<Object> items;
    private final int columns;
    private final int cellHeightDp;

    /**
     * The constructor is protected so that only subclasses choose the columns and height; the
     * items list is kept by reference.
     */
    protected PlatformPageAdapter(PlatformPage page, ArrayList<Object> items, int columns,
                                  int cellHeightDp) {
        this.page = page;
        this.items = items;
        this.columns = columns;
        this.cellHeightDp = cellHeightDp;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are always TextViews, so a recycled convertView can be cast directly. Styling is
        // applied only on creation, but the text is set every time because a reused cell still
        // holds its old label.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            // dp to pixels, for example 72 dp at density 2.0 gives a 144 px minimum.
            cell.setMinHeight((int) (cellHeightDp * parent.getResources().getDisplayMetrics().density));
        }
        cell.setText(page.getLabel((Platform) items.get(position)));
        return cell;
    }
}
