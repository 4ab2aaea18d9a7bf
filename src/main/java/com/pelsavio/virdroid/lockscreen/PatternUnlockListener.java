/*
 * Reacts to patterns drawn on PatternUnlockActivity's grid, reading and changing that activity's
 * package-private state. A correct pattern, in its string form, becomes the RESULT_OK "password"
 * extra and the application's current user name. When the VirtualSettings channel exists it is
 * also synced as the lock info, and then the activity finishes; a wrong pattern counts toward the
 * limit of five.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.content.Intent;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

import java.util.List;

class PatternUnlockListener implements OnPatternListener {

    final PatternUnlockActivity activity;

    PatternUnlockListener(PatternUnlockActivity patternUnlockActivity) {
        this.activity = patternUnlockActivity;
    }

    @Override
    public void onPatternDetected(final List pattern) {
        if (this.activity.lockUtils.checkPattern(pattern)) {
            Intent i = new Intent();
            i.putExtra("password", LockPatternUtils.patternToString(pattern));
            this.activity.setResult(Activity.RESULT_OK, i);
            
            LockScreenManager.getInstance().setShowing(false);
            SafeMobileApplication.getInstance().setCurrentUserName(
                    LockPatternUtils.patternToString(pattern));
            
            VirtualSettings vs = (VirtualSettings)ChannelManager.getInstance(this.activity).getChannel(VirtualSettings.getChannelName());
    		if (vs != null) {
    			vs.syncLockInfo(LockPatternUtils.patternToString(pattern), this.activity.lockUtils.getPasswordQuality());
    		}
    		
            this.activity.finish();
        } else {
            ++this.activity.failedAttempts;
            if (this.activity.failedAttempts >= 5) {
            	// The 5th miss skips the wrong display and the delayed clear; the dialog takes
            	// over.
            	this.activity.showMaxAttemptsDialog();
            } else {
            	this.activity.updateStage(UnlockStage.NeedToUnlockWrong);
            	this.activity.resetPatternDelayed();
            }
        }
    }

    @Override
    public void onPatternCellAdded(final List pattern) {
    }

    @Override
    public void onPatternCleared() {
        // A cleared grid or, in onPatternStart, a new stroke cancels the pending delayed clear, so
        // it cannot wipe a pattern the user has started.
        this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternRunnable);
    }

    @Override
    public void onPatternStart() {
        this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternRunnable);
    }
}
