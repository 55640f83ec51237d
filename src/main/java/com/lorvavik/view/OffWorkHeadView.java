/*
 * A LinearLayout built from code that holds one copy of the offworkheadview layout, stretched to
 * full width; it does nothing beyond display.
 */
package com.lorvavik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorvavik.R;

public class OffWorkHeadView extends LinearLayout {
    private Context mContext;

    public OffWorkHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LinearLayout headView=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.offworkheadview,null);
        this.addView(headView);
        // Inflating with a null parent drops the XML root's size, so width and height are set here
        // after adding.
        headView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }
}
