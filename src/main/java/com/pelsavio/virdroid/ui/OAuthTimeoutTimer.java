/*
 * Countdown that does nothing on each tick. When it runs out, it logs the timeout, closes the
 * progress dialog and shows the OAuth timeout error on the server screen.
 */
package com.pelsavio.virdroid.ui;

import android.os.CountDownTimer;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

class OAuthTimeoutTimer extends CountDownTimer {
    final LoginServerActivity activity;

    /**
     * The caller supplies both the total duration and the tick interval in milliseconds, and they
     * pass straight to CountDownTimer.
     */
    OAuthTimeoutTimer(LoginServerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        Log.e("LoginServerActivity", "get_authorization_timeout");
        CommonUtils.dismissProgressDialog();
        this.activity.showError(true, this.activity.getString(R.string.oauth_timeout));
    }
}
