/*
 * Shows date and time picker dialogs that take their starting value from a TextView and write the
 * picked value back into it. It also builds custom dialogs sized from the screen. The static year,
 * mon, day, hour and min fields only carry that starting value, or the current date and time when
 * the text is empty, into the picker constructor. An instance just forwards View clicks to the
 * OnDialogListener it was given.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvavik.R;

import java.util.Calendar;

/**
 * 对话框工具类
 */
public class DialogUtil implements View.OnClickListener {

    /**
     * Shared by all picker calls. Each call overwrites them before building its dialog, and the
     * listeners use their own callback parameters instead.
     */
    private static int year;
    private static int mon;
    private static int day;
    private static int hour;
    private static int min;
    private final OnDialogListener mOnDialogListener;

    /**
     * Set an instance as a view's click listener to route that view's clicks to onDialogListener.
     */
    public DialogUtil(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
    }

    public interface OnDialogListener {
        void onDialogClick(View view);
    }

    /**
     * <p>
     * Title: showDateDialog
     * </p>
     * <p>
     * Description: 选择日期    textview设置显示
     * </p>
     * 
     * @param bdate
     */
    public static void showDateDialog(final TextView bdate, final Context context) {

        // 实例化DatePickerDialog
        Calendar c = Calendar.getInstance();
        // Existing text must be yyyy-MM-dd. Its month is made zero-based to match
        // DatePickerDialog, so "-03-" starts the picker at index 2.
        String date = bdate.getText().toString().trim();
        if ((date != null) && !date.isEmpty()) {
            String[] ymd = date.split("-");
            year = Integer.parseInt(ymd[0]);
            mon = Integer.parseInt(ymd[1]) - 1;
            day = Integer.parseInt(ymd[2]);
        } else {
            year = c.get(Calendar.YEAR);
            mon = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // THEME_HOLO_LIGHT sets the dialog's look, and year, mon and day set its initial
        // selection.
        DatePickerDialog mDialog = new DatePickerDialog(context,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String strMonth;
                        String strDay;
                        String brithday;
                        // monthOfYear is zero-based: it is padded, parsed back and incremented.
                        // Index 2 with day 5 shows year + "-03-05" and stores year + "0305" under
                        // "brithday".
                        if (monthOfYear < 10) {
                            strMonth = "0" + monthOfYear;
                        } else {
                            strMonth = "" + monthOfYear;
                        }
                        if (dayOfMonth < 10) {
                            strDay = "0" + dayOfMonth;
                        } else {
                            strDay = "" + dayOfMonth;
                        }
                        if (Integer.parseInt(strMonth) + 1 < 10) {
                            brithday = year + "0" + (Integer.parseInt(strMonth) + 1) + strDay;
                            bdate.setText(year + "-0" + (Integer.parseInt(strMonth) + 1) + "-" + strDay);
                        } else {
                            brithday = year + "" + (Integer.parseInt(strMonth) + 1) + strDay;
                            bdate.setText(year + "-" + (Integer.parseInt(strMonth) + 1) + "-" + strDay);
                        }
                        // Only this picker saves the chosen date in preferences, as compact
                        // yyyyMMdd text without dashes.
                        SharedPreferencesUtils.saveString(context, "brithday", brithday);
                    }
                }, year, mon, day);
        // 显示DatePickerDialog组件
        mDialog.show();
    }

    /**
     * <p>
     * Title: showFutureDateDialog
     * </p>
     * <p>
     * Description: 选择未来日期（不包括今天）
     * </p>
     * 
     * @param bdate
     */
    public static void showFutureDateDialog(final TextView bdate, final Context context) {
        // 实例化DatePickerDialog
        final Calendar c = Calendar.getInstance();
        String date = bdate.getText().toString().trim();

        if ((date != null) && !date.isEmpty()) {
            String[] ymd = date.split("-");
            year = Integer.parseInt(ymd[0]);
            mon = Integer.parseInt(ymd[1]) - 1;
            day = Integer.parseInt(ymd[2]);
        } else {
            year = c.get(Calendar.YEAR);
            mon = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog mDialog = new DatePickerDialog(context,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 按年月日整体比较所选日期与今天
                        int picked = year * 10000 + monthOfYear * 100 + dayOfMonth;
                        // c is captured when the dialog opens, so "today" is that moment's date.
                        // Both sides use zero-based months, which keeps the encoding ordered: the
                        // 1st of month index 1 (101) is later than the 31st of month index 0 (31).
                        int today = c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100
                                + c.get(Calendar.DAY_OF_MONTH);
                        if (picked > today) {
                            String strMonth;
                            String strDay;
                            if (monthOfYear < 10) {
                                strMonth = "0" + monthOfYear;
                            } else {
                                strMonth = "" + monthOfYear;
                            }
                            if (dayOfMonth < 10) {
                                strDay = "0" + dayOfMonth;
                            } else {
                                strDay = "" + dayOfMonth;
                            }
                            if (Integer.parseInt(strMonth) + 1 < 10) {
                                bdate.setText(year + "-0" + (Integer.parseInt(strMonth) + 1) + "-" + strDay);
                            } else {
                                bdate.setText(year + "-" + (Integer.parseInt(strMonth) + 1) + "-" + strDay);
                            }
                        } else {
                            // Today and earlier dates leave the TextView unchanged and only show a
                            // toast.
                            Toast.makeText(context, "不能选择今天及之前的时间哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, year, mon, day);
        // 显示DatePickerDialog组件
        mDialog.show();
    }

    /**
     * <p>
     * Title: showTimeDialog
     * </p>
     * <p>
     * Description: 选择时间
     * </p>
     * 
     * @param bdate
     */
    public static void showTimeDialog(final TextView bdate, final Context context) {

        final Calendar c = Calendar.getInstance();
        /* 取得current time */
        c.setTimeInMillis(System.currentTimeMillis());

        // 设置时间
        String time = bdate.getText().toString().trim();

        if ((time != null) && !time.isEmpty()) {
            // Existing text must be HH:mm; otherwise the current hour and minute seed the picker.
            String[] hm = time.split(":");
            hour = Integer.parseInt(hm[0]);
            min = Integer.parseInt(hm[1]);
        } else {
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);
        }

        // 时间选择对话框
        TimePickerDialog mDialog = new TimePickerDialog(context,
                TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    // 记录用户选择的时间
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String strHourOfDay;
                        String strMinute;
                        // Both parts are zero-padded, so 9 and 5 give "09:05". The final
                        // constructor argument true selects the 24-hour picker.
                        if (hourOfDay < 10) {
                            strHourOfDay = "0" + hourOfDay;
                        } else {
                            strHourOfDay = "" + hourOfDay;
                        }
                        if (minute < 10) {
                            strMinute = "0" + minute;
                        } else {
                            strMinute = "" + minute;
                        }
                        bdate.setText(strHourOfDay + ":" + strMinute);
                    }
                }, hour, min, true);
        // 显示TimePickerDialog组件
        mDialog.show();
    }

    /**
     * <p>
     * Title: 创建弹出对话框
     * </p>
     * <p>
     * Description:
     * </p>
     * 
     * @param mContext 上下文
     * @param mView Dialog视图
     * @param mGravity 对齐方式
     * @param mWidthMargin 宽边距
     * @param mHeightMargin 高边距
     * @return dialog 对话框
     */
    public static Dialog doCreateDialog(Context mContext, View mView, int mGravity, int mWidthMargin, int mHeightMargin) {
        Dialog mDialog = new Dialog(mContext, R.style.MMTheme_DataSheet);

        mDialog.setContentView(mView);

        // mContext must be an Activity, since it is cast to read the display metrics.
        DisplayMetrics mMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();

        // Width is the screen width minus mWidthMargin, so 1080 px with margin 100 gives 980.
        // Height is only overridden when mHeightMargin is non-zero; otherwise the existing height
        // attribute is kept.
        mParams.width = mMetrics.widthPixels - mWidthMargin;
        if (mHeightMargin != 0) {
            mParams.height = mMetrics.heightPixels - mHeightMargin;

        }
        mDialog.getWindow().setAttributes(mParams);

        mDialog.getWindow().setGravity(mGravity);
        mDialog.getWindow().setWindowAnimations(R.style.mystyle);
        // The dialog can be dismissed by touching outside it or pressing back, and the caller
        // still has to show it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        return mDialog;

    }

    @Override
    public void onClick(View v) {
        // Forwards each click unchanged, so one listener can tell views apart by the View it
        // receives.
        mOnDialogListener.onDialogClick( v);
    }

}
