/*
 * Builds preconfigured SweetAlertDialog instances for the app's common prompts: a progress
 * spinner, one-button notices, two-button choices, a text-input prompt and a photo-source picker.
 * Most builders only configure and return the dialog, so the caller attaches click listeners and
 * calls show(). The token-expired and account-disabled builders differ. They show the dialog
 * themselves and wire the confirm button to dismiss it, start Activity_login and then call
 * ActivityUtil.exitClient, so what they return is already on screen.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lorvavik.activity.Activity_login;
import com.lorvavik.sweetalert.SweetAlertDialog;

/**
 * @DESC: 对话框工具类
 */
public class MyDialog {
    /**
     * 进度加载框
     *
     * @param mContext
     * @param mMessage
     * @return
     */
        public static SweetAlertDialog getLoadDialog(Context mContext, String mMessage) {
            SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            // The progress bar is tinted from a hex string; Color.parseColor throws on a malformed
            // value, so keep the "#RRGGBB" form when changing it.
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(mMessage);
            // Unlike the other builders, the loading dialog can be closed with the back key, so
            // callers must not rely on it staying up until their work ends.
            pDialog.setCancelable(true);
            return pDialog;
        }

    /**
     * sweet_alert 提示样式的dialog，一个确定按钮
     *
     * @param mContext
     * @param mMessage
     * @return
     */
    public static SweetAlertDialog getConfirmDialog(Context mContext, String mMessage) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(mMessage)
                .setConfirmText("确定");
        // Non-cancelable, so the back key does not close it; the caller provides the way out
        // through the confirm button's listener.
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * sweet_alert 提示样式的dialog，一个确定按钮
     *
     * @param mContext
     * @param mTitle
     * @param mMessage
     * @return
     */
    public static SweetAlertDialog getConfirmDialog(Context mContext, String mTitle, String mMessage) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(mTitle)
                .setContentText(mMessage)
                .setConfirmText("确定");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * sweet_alert 选择样式的dialog，两个按钮，一个确定，一个取消
     *
     * @param mContext
     * @param mMessage
     * @return
     */
    public static SweetAlertDialog getChoiseDialog(Context mContext, String mMessage) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(mMessage)
                .setConfirmText("确定")
                .setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * sweet_alert 选择样式的dialog，两个按钮，一个确定，一个取消
     *
     * @param mContext
     * @param mTitle
     * @param mMessage
     * @return
     */
    public static SweetAlertDialog getChoiseDialog(Context mContext, String mTitle, String mMessage) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(mTitle)
                .setContentText(mMessage)
                .setConfirmText("确定")
                .setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * sweet_alert 输入样式的dialog，一个确定，一个取消
     *
     * @param mContext
     * @param mTitle
     * @return
     */
    public static SweetAlertDialog getEditDialog(Context mContext, String mTitle) {
        // EDIT_TYPE selects the library's input style; this builder sets only the title and the
        // two button texts.
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.EDIT_TYPE);
        pDialog.setTitleText(mTitle)
                .setConfirmText("确定")
                .setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * sweet_alert 提示样式的dialog，两个按钮，显示相册和拍照
     *
     * @param mContext
     * @return
     */
    public static SweetAlertDialog getChoiseCameraDialog(Context mContext) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        // Confirm means album and cancel means camera, so the caller tells the two choices apart
        // by which listener fires. No setCancelable call is made here, unlike the neighbouring
        // builders.
        pDialog.setTitleText("请选择上传方式")
                .setConfirmText("相册上传")
                .setCancelText("拍照");
        return pDialog;
    }

    /**
     * sweet_alert 提示样式的dialog，在token验证失败的时候弹出的对话框，一个确定按钮，并在点击确定时候跳转到登录页面
     *
     * @param context
     * @return
     */
    public static SweetAlertDialog getTokenDialog(final Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText("安全认证已过期,请重新登录")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The listener keeps the context passed in, so that context must still be
                        // able to start activities when the user taps confirm, which may be long
                        // after this method returns.
                        sweetAlertDialog.dismissWithAnimation();
                        Intent mIntent = new Intent(context, Activity_login.class);
                        context.startActivity(mIntent);
                        ActivityUtil.exitClient(context);
                    }
                });
        pDialog.setCancelable(false);
        // Shown here rather than by the caller, so there is no need to call show() again on the
        // returned dialog.
        pDialog.show();
        return pDialog;
    }

    /**
     * sweet_alert 提示样式的dialog，在用户账号被禁用验证失败的时候弹出的对话框，一个确定按钮，并在点击确定时候跳转到登录页面
     *
     * @param context
     * @return
     */
    public static SweetAlertDialog getOffDialog(final Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText("你的账号已经被禁用，请联系管理员")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Same confirm flow as the token dialog, with only the title differing;
                        // keep both listeners in step when changing the exit path.
                        sweetAlertDialog.dismissWithAnimation();
                        Intent mIntent = new Intent(context, Activity_login.class);
                        context.startActivity(mIntent);
                        ActivityUtil.exitClient(context);
                    }
                });
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }
}
