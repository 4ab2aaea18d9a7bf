/*
 * Handles a click on the password screen's sign-out link the same way as the max-attempts dialog:
 * cancelled result, signOut, finish, then hide the lock screen.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.view.View;

class PasswordSignOutListener implements View.OnClickListener {

    final PasswordUnlockActivity activity;

    PasswordSignOutListener(PasswordUnlockActivity passwordUnlockActivity) {
        this.activity = passwordUnlockActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.signOut();
        this.activity.finish();
        
        LockScreenManager.getInstance().hide();
    }
}
