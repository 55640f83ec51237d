/*
 * Selection state is one row index per column in mSelected, kept in step with mKeys and mColumns,
 * which setData fills. onMeasure sizes the view from the row height and mOffset. onDraw places
 * each row relative to its column's selected index. onTouchEvent changes that index for the one
 * column under the finger, using mTouchColumn and mDragY only while a gesture lasts. Until setData
 * runs there are no columns, so nothing is drawn and touches go to View.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-column text wheel. Columns come from a map keyed "0", "1", ... (one list of strings each),
 * drawn side by side with equal widths. A column is dragged up or down and settles on the nearest
 * row; tapping a row above or below the middle selects it. The selection is reported per column
 * key as a map holding the chosen text under ITEM.
 */
public class WheelViews extends View {

    /**
     * Key of the chosen text in each column's entry of the reported data.
     */
    public static final String ITEM = "item";

    /** Rows shown above and below the selected row when setOffset gets 0 or less. */
    private static final int DEFAULT_OFFSET = 2;

    private final List<String> mKeys = new ArrayList<String>();
    private final List<List<String>> mColumns = new ArrayList<List<String>>();
    /**
     * Row index into the matching column; setData sets it, and onTouchEvent changes one entry at a
     * time.
     */
    private int[] mSelected = new int[0];
    private int mOffset = DEFAULT_OFFSET;
    private OnDataChangeListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mItemHeight;
    /**
     * On release, drag movement below this many pixels counts as a tap, not a drag.
     */
    private int mTouchSlop;

    /** Column under the finger, -1 when none. */
    private int mTouchColumn = -1;
    private float mDownY;
    /** How far the touched column is dragged, in pixels (positive = down). */
    private float mDragY;

    public WheelViews(Context context) {
        super(context);
        init(context);
    }

    public WheelViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Number of rows shown above and below the selected one; 0 or less shows the default 2.
     */
    public void setOffset(int offset) {
        mOffset = offset > 0 ? offset : DEFAULT_OFFSET;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the columns. first and second are the starting rows of columns "0" and "1"; any
     * further column starts at its first row.
     */
    public void setData(Map<String, List<String>> data, int first, int second) {
        mKeys.clear();
        mColumns.clear();
        // Keys are read as "0", "1", ... and stop at the first gap: a map holding "0" and "2"
        // gives one column, and other keys are ignored.
        for (int i = 0; data.containsKey(String.valueOf(i)); i++) {
            mKeys.add(String.valueOf(i));
            // The lists are held as given, not copied, so later changes to them show on the next
            // draw.
            mColumns.add(data.get(String.valueOf(i)));
        }
        mSelected = new int[mColumns.size()];
        if (mSelected.length > 0) {
            // first and second must be valid rows of their columns, since getReturndata reads the
            // column at that index without checking it.
            mSelected[0] = first;
        }
        if (mSelected.length > 1) {
            mSelected[1] = second;
        }
        requestLayout();
        invalidate();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        mListener = listener;
    }

    /**
     * The current selection: for each column key a map with the chosen text under ITEM.
     */
    public Map<String, Map<String, Object>> getReturndata() {
        Map<String, Map<String, Object>> data = new LinkedHashMap<String, Map<String, Object>>();
        for (int c = 0; c < mColumns.size(); c++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // Every column needs at least one row here; an empty list throws
            // IndexOutOfBoundsException.
            item.put(ITEM, mColumns.get(c).get(mSelected[c]));
            data.put(mKeys.get(c), item);
        }
        return data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the middle row plus mOffset rows on each side: offset 2 and 80-pixel rows give
        // 5 x 80 = 400 pixels plus padding. resolveSize then keeps within the parent's limit.
        int height = mItemHeight * (mOffset * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mColumns.size();
        if (count == 0) {
            return;
        }
        float colWidth = getWidth() / (float) count;
        float centerY = getHeight() / 2f;
        // ascent is negative and descent positive, so half their sum is the shift that centres
        // text on y. Ascent -30 and descent 8 give -11, putting the baseline 11 pixels below y.
        float textShift = (mPaint.ascent() + mPaint.descent()) / 2f;

        for (int c = 0; c < count; c++) {
            List<String> column = mColumns.get(c);
            float drag = c == mTouchColumn ? mDragY : 0;
            float x = colWidth * c + colWidth / 2f;
            for (int i = 0; i < column.size(); i++) {
                // Row i sits (i - selected) rows from the middle: selected 3, row 5, 80-pixel rows
                // and centre 200 give y = 360, before the drag offset is added.
                float y = centerY + (i - mSelected[c]) * mItemHeight + drag;
                // Rows more than one row height outside the view are skipped, though the loop
                // still walks the whole column.
                if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                    continue;
                }
                boolean middle = Math.abs(y - centerY) < mItemHeight / 2f;
                mPaint.setColor(middle ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
                canvas.drawText(column.get(i), x, y - textShift, mPaint);
            }
        }
        // Lines above and below the middle row.
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mColumns.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The column comes from x by equal widths: 600 pixels, 3 columns and x = 450 give
                // 450 * 3 / 600 = 2. The clamp covers an x outside 0..width.
                mTouchColumn = Math.min(mColumns.size() - 1,
                        Math.max(0, (int) (event.getX() * mColumns.size() / getWidth())));
                mDownY = event.getY();
                mDragY = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // No active column, meaning no DOWN since the last release, so the event goes on
                // to View.
                if (mTouchColumn < 0) {
                    break;
                }
                // The clamp bounds come from the selected row and the column's last row: row 1 of
                // 4 with 80-pixel rows allows mDragY from -160 (two rows up) to +80 (one row
                // down).
                int sel = mSelected[mTouchColumn];
                int last = mColumns.get(mTouchColumn).size() - 1;
                // Dragging stops at the first and the last row.
                mDragY = Math.max(-(last - sel) * mItemHeight,
                        Math.min(sel * mItemHeight, event.getY() - mDownY));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchColumn < 0) {
                    break;
                }
                int column = mTouchColumn;
                int rows = 0;
                // Cancel leaves rows at 0, so nothing changes. For a tap, 170 pixels below the
                // centre with 80-pixel rows gives round(2.125) = 2 rows forward, and a tap above
                // the centre gives a negative count.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The gesture was taken away: the column goes back without a change.
                } else if (Math.abs(mDragY) < mTouchSlop) {
                    // A tap: the tapped row moves to the middle.
                    rows = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                } else {
                    // A drag moves the selection against the finger: mDragY of -130 with 80-pixel
                    // rows gives round(1.625) = 2 rows forward.
                    rows = Math.round(-mDragY / mItemHeight);
                }
                // Gesture state is cleared before the listener runs, so a listener that reads or
                // redraws sees the column at rest.
                mTouchColumn = -1;
                mDragY = 0;
                // Clamped to the column, so a tap far beyond the last row lands on the last row.
                int newSel = Math.max(0, Math.min(mColumns.get(column).size() - 1,
                        mSelected[column] + rows));
                invalidate();
                if (newSel != mSelected[column]) {
                    mSelected[column] = newSel;
                    if (mListener != null) {
                        mListener.onDataChange(getReturndata(), mKeys.get(column));
                    }
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hears a settled change: data is the whole selection (as getReturndata), key the column that
     * moved.
     */
    public interface OnDataChangeListener {
        void onDataChange(Map<String, Map<String, Object>> data, String key);
    }
}
