/*
 * Handles a tap on the pattern screen's sign-out link with the same steps as the max-attempts
 * dialog: cancelled result, signOut, finish, then hide the lock screen.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.view.View;

class PatternSignOutListener implements View.OnClickListener {

    final PatternUnlockActivity activity;

    PatternSignOutListener(PatternUnlockActivity patternUnlockActivity) {
        this.activity = patternUnlockActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.signOut();
        this.activity.finish();
        
        LockScreenManager.getInstance().hide();
    }
}
