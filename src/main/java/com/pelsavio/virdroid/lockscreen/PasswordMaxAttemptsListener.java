/*
 * Handles OK on the password screen's too-many-attempts dialog: it returns RESULT_CANCELED, signs
 * out to the login screen, closes the activity and hides the lock screen through
 * LockScreenManager.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.content.DialogInterface;

class PasswordMaxAttemptsListener implements DialogInterface.OnClickListener {

    final PasswordUnlockActivity activity;

    PasswordMaxAttemptsListener(PasswordUnlockActivity passwordUnlockActivity) {
        this.activity = passwordUnlockActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.signOut();
        this.activity.finish();
        
        LockScreenManager.getInstance().hide();
    }
}
