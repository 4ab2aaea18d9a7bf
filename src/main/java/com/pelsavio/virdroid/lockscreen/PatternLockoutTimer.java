package com.pelsavio.virdroid.lockscreen;

import android.os.CountDownTimer;

import com.pelsavio.virdroid.R;

/**
 * Lockout countdown for the pattern screen; startLockout sets the length and 1000 ms ticks.
 */
class PatternLockoutTimer extends CountDownTimer {

    final PatternUnlockActivity activity;

    PatternLockoutTimer(PatternUnlockActivity patternUnlockActivity, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = patternUnlockActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.activity.headerView
                .setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
        // Whole seconds, truncated: 29500 ms left shows 29. The countdown text replaces the header
        // set just above.
        final int secondsCountdown = (int) (millisUntilFinished / 1000);
        this.activity.headerView.setText(this.activity.getString(
                com.pelsavio.virdroid.R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
                secondsCountdown));
    }

    @Override
    public void onFinish() {
        // The count is reset before input is re-enabled, so the next miss shows 4 tries left.
        this.activity.failedAttempts = 0;
        this.activity.updateStage(UnlockStage.NeedToUnlock);
    }
}
