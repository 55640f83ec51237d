/*
 * Draws a vertical wheel from an adapter and turns drags and taps into a new current index. Row
 * height is measured once from item 0 and cached; onMeasure builds the view's height from it.
 * onDraw places each row relative to the middle, shifted by the live drag offset. onTouchEvent
 * updates dragY while moving, and on release turns it, or the tap position, into a number of rows.
 * setCurrentItem is the only place the index changes and listeners fire, whether the change comes
 * from code or from touch.
 */
package com.lorvavik.addwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-column wheel whose rows are the views of a WheelViewAdapter. The current item sits in the
 * middle with visibleItems rows in all; dragging moves the rows and releasing settles on the
 * nearest one, tapping a row above or below the middle selects it. Every change of the current
 * item is reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Five rows: the current one with two above and two below.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /**
     * Listeners are called in the order they were added.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Row height, taken from the adapter's first item; 0 until measured. */
    private int itemHeight;
    /** Reused for drawing every row. */
    private View itemView;
    private final Paint linePaint = new Paint();
    /**
     * A release whose drag is shorter than this counts as a tap.
     */
    private int touchSlop;

    private boolean dragging;
    private float downY;
    /** How far the rows are dragged, in pixels (positive = down). */
    private float dragY;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces the rows. The current item index is kept; callers set it afterwards.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Dropping the cached view and height makes the next measure use the new adapter's first
        // item.
        itemView = null;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Number of rows shown, the current one in the middle.
     */
    public void setVisibleItems(int count) {
        // Only the height changes; with an even count, e.g. 4 rows of 40 px, the middle row's top
        // sits at 60 px, so half rows show at top and bottom.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the given row; when it differs from the current one the changing listeners hear
     * (old, new).
     */
    public void setCurrentItem(int index) {
        // The same index calls no listeners; the index is not range-checked here, so callers must
        // keep it within 0..count-1 (touch handling clamps before calling).
        if (index != currentItem) {
            int old = currentItem;
            // Set before the listeners run, so a listener reading getCurrentItem sees the new
            // value.
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemCount() {
        // No adapter means zero rows, so drawing and touch handling do nothing.
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Fills itemView with row index, sized to the given width.
     */
    private View prepareItem(int index, int width) {
        // Rows are only drawn, never attached, so the adapter gets no parent.
        itemView = viewAdapter.getItem(index, itemView, null);
        // Exact width with unspecified height, so the row takes its natural height at that width.
        itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
        return itemView;
    }

    private int getItemHeight(int width) {
        // Measured once and reused for every row; the width is kept at least 1 so an unmeasured
        // view can still get a row height.
        if (itemHeight == 0 && itemCount() > 0) {
            itemHeight = prepareItem(0, Math.max(width, 1)).getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // E.g. 40 px rows, 5 visible and 10 px padding top and bottom ask for 220 px, which
        // resolveSize then fits to the parent's limit.
        int height = getItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        int rowHeight = getItemHeight(getWidth());
        if (count == 0 || rowHeight == 0) {
            return;
        }
        // Top edge of the middle row; e.g. height 200 and rows of 40 give 80.
        float top = getHeight() / 2f - rowHeight / 2f;
        for (int i = 0; i < count; i++) {
            // E.g. with top 80, currentItem 3, i 1 and no drag, y = 80 + (1 - 3) * 40 = 0, the top
            // of the view.
            float y = top + (i - currentItem) * rowHeight + dragY;
            // Rows wholly outside the view are skipped, so only the few visible ones are prepared
            // and drawn.
            if (y < -rowHeight || y > getHeight()) {
                continue;
            }
            // Prepared again for each row because all rows share one itemView.
            View view = prepareItem(i, getWidth());
            canvas.save();
            canvas.translate(0, y);
            view.draw(canvas);
            canvas.restore();
        }
        // Lines above and below the middle row.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        // Both lines ignore dragY, so they stay fixed while rows slide beneath them.
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = itemCount();
        // Uses the cached height; before the first measure it is 0 and touches fall through to
        // View.
        if (count == 0 || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downY = event.getY();
                dragY = 0;
                // Stops a scrolling parent from taking the vertical moves away mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    break;
                }
                // Dragging stops at the first and the last row.
                dragY = Math.max(-(count - 1 - currentItem) * itemHeight,
                        Math.min(currentItem * itemHeight, event.getY() - downY));
                // E.g. with 10 rows of 40 px and currentItem 2, dragY stays within -280 to 80, the
                // last and first rows.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    break;
                }
                // Rows to move from the current item. For a tap with height 200 and 40 px rows, y
                // 170 gives round(1.75) = 2 rows later.
                int rows = 0;
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The gesture was taken away: the rows go back without a change.
                } else if (Math.abs(dragY) < touchSlop) {
                    // A tap: the tapped row moves to the middle.
                    rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    // A drag upward is negative and moves forward; e.g. dragY -90 with 40 px rows
                    // gives round(2.25) = 2.
                    rows = Math.round(-dragY / itemHeight);
                }
                // Cleared before setCurrentItem so listeners and the redraw see the settled rows
                // with no offset.
                dragging = false;
                dragY = 0;
                invalidate();
                // Clamped to 0..count-1; when the result equals currentItem, no listener is
                // called.
                setCurrentItem(Math.max(0, Math.min(count - 1, currentItem + rows)));
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
