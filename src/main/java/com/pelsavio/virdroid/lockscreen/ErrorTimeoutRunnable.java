/*
 * Resets the ConfirmLockPassword header after an error. The stored password quality picks the
 * text: alphabetic gives the password header and every other quality the PIN header.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.admin.DevicePolicyManager;

import com.pelsavio.virdroid.R;

/**
 * Posted 3 s after a wrong entry on ConfirmLockPassword; puts the confirm header back.
 */
class ErrorTimeoutRunnable implements Runnable {

    final ConfirmLockPassword activity;

    ErrorTimeoutRunnable(ConfirmLockPassword confirmLockPassword) {
        this.activity = confirmLockPassword;
    }

    @Override
    public void run() {
        // A new LockPatternUtils each run reads the quality at that moment.
        final boolean isAlphaPassword = new LockPatternUtils(this.activity)
                .getPasswordQuality() == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
        this.activity.headerText
                .setText(isAlphaPassword ? R.string.lockpassword_confirm_your_password_header
                        : R.string.lockpassword_confirm_your_pin_header);
    }
}
