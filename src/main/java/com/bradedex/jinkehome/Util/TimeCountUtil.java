/*
 * A CountDownTimer that disables the button and shows the remaining seconds on each tick, then
 * re-enables it with a retry label when time runs out. Nothing happens until the caller calls
 * start().
 */
package com.bradedex.jinkehome.Util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Description: 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复可点
 */
public class TimeCountUtil extends CountDownTimer {

    private Activity mActivity;
    private Button btn;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        // Integer division truncates, so 59,400 ms left shows as 59.
        btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setEnabled(true);
    }
}
