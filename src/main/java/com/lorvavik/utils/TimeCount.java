/*
 * Counts down on a TextView button. Each tick disables it and shows the whole seconds left, and
 * when the count ends the button is enabled again with a retry label.
 */
package com.lorvavik.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * @DESC: 倒计时
 */
public class TimeCount extends CountDownTimer {
    private TextView sendButton;

    public TimeCount(long millisInFuture, long countDownInterval, TextView sendButton) {
        super(millisInFuture, countDownInterval);
        this.sendButton = sendButton;
    }

    @Override
    public void onFinish() {
        sendButton.setText("重新获取");
        sendButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendButton.setEnabled(false);
        // Integer division truncates, e.g. 59,500 ms shows 59秒.
        sendButton.setText(millisUntilFinished / 1000 + "秒");
    }
}
