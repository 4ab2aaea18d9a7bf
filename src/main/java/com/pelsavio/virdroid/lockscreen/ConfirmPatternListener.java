/*
 * Pattern listener for a ConfirmLockPattern that reads and changes the activity's lockUtils,
 * numWrongAttempts, lockPatternView and clearPatternRunnable directly. A finished pattern is
 * checked with lockUtils.checkPattern. Starting or clearing a pattern cancels any pending clear,
 * and added cells are ignored.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.content.Intent;

import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

import java.util.List;

/**
 * Checks the pattern drawn on ConfirmLockPattern. A match returns RESULT_OK with the pattern, as
 * patternToString, in the "password" extra and hands it to the virtual settings; a miss shows the
 * wrong stage and clears the pattern after a delay.
 */
class ConfirmPatternListener implements OnPatternListener {

    final ConfirmLockPattern activity;

    ConfirmPatternListener(ConfirmLockPattern confirmLockPattern) {
        this.activity = confirmLockPattern;
    }

    @Override
    public void onPatternDetected(final List pattern) {
        if (this.activity.lockUtils.checkPattern(pattern)) {
            Intent i = new Intent();
            i.putExtra("password", LockPatternUtils.patternToString(pattern));
            // The result is set before finish so it is delivered to the caller.
            this.activity.setResult(Activity.RESULT_OK, i);

            VirtualSettings vs = (VirtualSettings) ChannelManager.getInstance(this.activity)
                    .getChannel(VirtualSettings.getChannelName());
            if (vs != null) {
                // The pattern and its quality are pushed only when a settings channel is open; the
                // result is returned either way.
                vs.syncLockInfo(LockPatternUtils.patternToString(pattern),
                        this.activity.lockUtils.getPasswordQuality());
            }

            this.activity.finish();
        } else {
            ++this.activity.numWrongAttempts;
            this.activity.updateStage(UnlockStage.NeedToUnlockWrong);
            this.activity.resetPatternDelayed();
        }
    }

    @Override
    public void onPatternCellAdded(final List pattern) {
    }

    @Override
    public void onPatternCleared() {
        // Cancels a pending clear so it cannot erase a new pattern.
        this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternRunnable);
    }

    @Override
    public void onPatternStart() {
        // A stroke started before the delay ends keeps its dots instead of being wiped.
        this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternRunnable);
    }
}
