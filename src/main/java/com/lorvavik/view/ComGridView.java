/*
 * GridView subclass that changes only how its height is measured; all three constructors pass
 * straight through.
 */
package com.lorvavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Label grid for use inside a ScrollView: measured at the full height of
 * all its rows, so it never scrolls itself.
 */
public class ComGridView extends GridView {

    public ComGridView(Context context) {
        super(context);
    }

    public ComGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold makes the view as tall as its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30 size bits a MeasureSpec leaves beside its two mode
        // bits. Only the height is replaced, and the parent's width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
