/*
 * Counts a pattern lockout down second by second, writing the remaining seconds into the owning
 * screen's header. When the count ends it resets that screen's wrong-attempt count and returns it
 * to NeedToUnlock. Each constructor sets one target and nulls the other, and each callback picks
 * its screen by checking activity for null.
 */
package com.pelsavio.virdroid.lockscreen;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelsavio.virdroid.R;

/**
 * Lockout countdown for the pattern screen; startLockout sets the length and 1000 ms ticks. The
 * confirm screen runs the same countdown; then confirmActivity is set instead of activity.
 */
class PatternLockoutTimer extends CountDownTimer {

    final PatternUnlockActivity activity;
    final ConfirmLockPattern confirmActivity;

    PatternLockoutTimer(PatternUnlockActivity patternUnlockActivity, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = patternUnlockActivity;
        this.confirmActivity = null;
    }

    PatternLockoutTimer(ConfirmLockPattern confirmLockPattern, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = null;
        this.confirmActivity = confirmLockPattern;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        final TextView headerView = activity != null ? activity.headerView : confirmActivity.headerView;
        headerView
                .setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
        // Integer division truncates: 29999 ms left shows 29 and 1500 ms shows 1.
        final int secondsCountdown = (int) (millisUntilFinished / 1000);
        headerView.setText(headerView.getContext().getString(
                com.pelsavio.virdroid.R.string.lockpattern_too_many_failed_confirmation_attempts_footer,
                secondsCountdown));
    }

    @Override
    public void onFinish() {
        if (activity != null) {
            // Resetting the count here lets the user start again with a full set of tries once the
            // lockout ends.
            this.activity.failedAttempts = 0;
            this.activity.updateStage(UnlockStage.NeedToUnlock);
        } else {
            this.confirmActivity.numWrongAttempts = 0;
            this.confirmActivity.updateStage(UnlockStage.NeedToUnlock);
        }
    }
}
