/*
 * Pairs one activity with a LockPatternUtils built on it, and sends a request to confirm the
 * current lock to the confirm screen that matches the stored lock type. The result comes back
 * through that activity's onActivityResult. When no lock is stored, nothing is started and false
 * lets the caller go straight on.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.content.Intent;

/**
 * Helps the lock choosing screens: gives their LockPatternUtils and asks for the current lock
 * before it is changed.
 */
public class LockscreenHelper {

    private final Activity activity;
    private final LockPatternUtils lockPatternUtils;

    public LockscreenHelper(Activity activity) {
        this.activity = activity;
        // Built once and handed out by getLockPatternUtils, so the choosing screens and the
        // confirm check share the same instance.
        this.lockPatternUtils = new LockPatternUtils(activity);
    }

    public LockPatternUtils getLockPatternUtils() {
        return lockPatternUtils;
    }

    /**
     * Starts ConfirmLockPattern or ConfirmLockPassword, as the stored quality says, for a result
     * with the request code.
     *
     * @param header  the pattern screen's header, or null for its own
     * @param details the pattern screen's footer, or null for its own
     * @return true when a confirm screen was started, false when no lock is set
     */
    public boolean confirmCredentials(int requestCode, CharSequence header, CharSequence details) {
        if (!lockPatternUtils.isPasswordChallengeNeeded()) {
            return false;
        }
        final Intent intent = new Intent();
        if (lockPatternUtils.isComplexPasswordType()) {
            intent.setClass(activity, ConfirmLockPassword.class);
        } else {
            intent.setClass(activity, ConfirmLockPattern.class);
            // Only the pattern screen gets these extras, so header and details are dropped for a
            // PIN or password.
            intent.putExtra("com.pelsavio.virdroid.ConfirmLockPattern.header", header);
            intent.putExtra("com.pelsavio.virdroid.ConfirmLockPattern.footer", details);
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
