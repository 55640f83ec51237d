package com.lorvavik.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * @DESC: 倒计时
 */
public class TimeCount extends CountDownTimer {
    private TextView find_tv_send;

    public TimeCount(long millisInFuture, long countDownInterval, TextView find_tv_send) {
        super(millisInFuture, countDownInterval);
        this.find_tv_send = find_tv_send;
    }

    @Override
    public void onFinish() {
        find_tv_send.setText("重新获取");
        find_tv_send.setEnabled(true);
    }

    /**
     * Each tick disables the button; only onFinish enables it again.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        find_tv_send.setEnabled(false);
        // Integer division truncates: 59999 ms shows "59秒".
        find_tv_send.setText(millisUntilFinished / 1000 + "秒");
    }
}
