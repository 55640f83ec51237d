/*
 * Full-screen bottom popup around a WheelViews picker with confirm and cancel text buttons, built
 * only through Build.create since every constructor is private. create inflates popup_selector,
 * gives the wheel its data, offset and start positions, and wires three dismiss paths: cancel, a
 * tap on the root view, and confirm. The wheel's change callback stores the latest selection map
 * in data_sure. Confirm dismisses, then hands the listener data_sure, or the wheel's getReturndata
 * if no change was ever reported. The styling setters use fields that create fills, so they only
 * work on instances it returns.
 */
package com.lorvavik.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvavik.R;

import java.util.List;
import java.util.Map;

/**
 * Popwindow 工具类
 */
public class WVPopWindows extends PopupWindow {

    /**
     * 确定按钮
     */
    private TextView text_sure;

    /**
     * 取消按钮
     */
    private TextView text_cancel;

    /**
     * 滚轮
     */
    private WheelViews wheelViews;

    /**
     * Null until the wheel's change callback first fires; after that it holds the last map the
     * wheel reported.
     */
    private Map<String, Map<String, Object>> data_sure;

    private WVPopWindows(View contentView) {
        super(contentView);
    }

    private WVPopWindows(int width, int height) {
        super(width, height);
    }

    private WVPopWindows(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private WVPopWindows(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private WVPopWindows(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private WVPopWindows(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WVPopWindows(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置字体大小
     *
     * @param size 字体大小
     */
    public void setTextSize(float size) {
        text_cancel.setTextSize(size);
        text_sure.setTextSize(size);
    }

    /**
     * 设置按钮文字颜色
     *
     * @param color
     */
    public void setColor(int color) {
        text_cancel.setTextColor(color);
        text_sure.setTextColor(color);
    }

    /**
     * 设置提示文字
     *
     * @param left  左边
     * @param right 右边
     */
    public void setText(String left, String right) {
        text_cancel.setText(left);
        text_sure.setText(right);
    }

    /**
     * Anchors at the bottom of the window that view belongs to, with zero offset; because the
     * popup is MATCH_PARENT both ways, it spans that window.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builder with no state; each create call returns a new, independent popup.
     */
    public static class Build {


        public WVPopWindows create(Context context, Map<String, List<String>> data, final OnChangeListener listener, int offset) {

            LinearLayout view = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.popup_selector, null);

            final WVPopWindows popWindow = new WVPopWindows(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // ColorDrawable(0) is fully transparent, so the popup adds no color of its own behind
            // its content.
            popWindow.setBackgroundDrawable(new ColorDrawable(0));

            popWindow.wheelViews = (WheelViews) view.findViewById(R.id.wheelviews);

            popWindow.wheelViews.setOffset(offset);
            // Passes 0 and 0 as the start positions; the other overload takes them from the
            // caller.
            popWindow.wheelViews.setData(data, 0, 0);

            popWindow.wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {
                @Override
                public void onDataChange(Map<String, Map<String, Object>> data, String key) {
                    // Only the data is kept and key is ignored. This copy wins over
                    // getReturndata on confirm.
                    popWindow.data_sure = data;
                }
            });


            // Being focusable lets the popup take key events such as back, which dismisses it;
            // outside touches may also dismiss it.
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setOutsideTouchable(true);

            popWindow.text_sure = (TextView) view.findViewById(R.id.tv_submit);
            popWindow.text_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the callback runs with the popup
                    // already closed.
                    popWindow.dismiss();
                    // If no change was reported since the popup opened, data_sure is still null
                    // and the value is read straight from the wheel.
                    if (popWindow.data_sure == null) {
                        listener.onSure(popWindow.wheelViews.getReturndata());
                    } else {
                        listener.onSure(popWindow.data_sure);
                    }

                }
            });
            popWindow.text_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            popWindow.text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; the listener is not called.
                    popWindow.dismiss();
                }
            });

            // A tap on the root layout that no child consumes closes the popup just like cancel.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

            return popWindow;
        }

        /**
         * Same as the other create except that first and second go to setData as start positions;
         * passing 0 and 0 behaves exactly like the shorter overload.
         */
        public WVPopWindows create(Context context, Map<String, List<String>> data, int first, int second, final OnChangeListener listener, int offset) {

            LinearLayout view = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.popup_selector, null);

            final WVPopWindows popWindow = new WVPopWindows(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));

            popWindow.wheelViews = (WheelViews) view.findViewById(R.id.wheelviews);

            popWindow.wheelViews.setOffset(offset);
            popWindow.wheelViews.setData(data, first, second);

            popWindow.wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {
                @Override
                public void onDataChange(Map<String, Map<String, Object>> data, String key) {
                    // As in the first overload, each change replaces the stored map with the
                    // newest one.
                    popWindow.data_sure = data;
                }
            });


            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setOutsideTouchable(true);

            popWindow.text_sure = (TextView) view.findViewById(R.id.tv_submit);
            popWindow.text_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    if (popWindow.data_sure == null) {
                        listener.onSure(popWindow.wheelViews.getReturndata());
                    } else {
                        listener.onSure(popWindow.data_sure);
                    }

                }
            });
            popWindow.text_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            popWindow.text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

            return popWindow;
        }

    }

    /**
     * Receives the confirmed selection once per confirm tap; the cancel and dismiss paths never
     * call it.
     */
    public interface OnChangeListener {
        void onSure(Map<String, Map<String, Object>> data);
    }
}
