/*
 * Handles OK on the pattern screen's too-many-attempts dialog: it sets RESULT_CANCELED, runs
 * signOut to open the login screen, finishes the activity and hides the lock screen.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.content.DialogInterface;

class PatternMaxAttemptsListener implements DialogInterface.OnClickListener {

    final PatternUnlockActivity activity;

    PatternMaxAttemptsListener(PatternUnlockActivity patternUnlockActivity) {
        this.activity = patternUnlockActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.signOut();
        this.activity.finish();
        
        LockScreenManager.getInstance().hide();
    }
}
