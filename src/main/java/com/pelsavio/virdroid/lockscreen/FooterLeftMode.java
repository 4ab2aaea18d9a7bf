/*
 * Pairs a button label with an enabled flag for the left footer button: Cancel and Retry each come
 * enabled and disabled, and Gone carries -1 and is disabled.
 */
package com.pelsavio.virdroid.lockscreen;

import com.pelsavio.virdroid.R;

/**
 * The left footer button of ChooseLockPattern.
 */
enum FooterLeftMode {

    Cancel(R.string.cancel, true),
    CancelDisabled(R.string.cancel, false),
    Retry(R.string.lockpattern_retry_button_text, true),
    RetryDisabled(R.string.lockpattern_retry_button_text, false),
    Gone(-1, false);

    /**
     * The button text, -1 when the button is hidden.
     */
    final int textId;
    final boolean enabled;

    FooterLeftMode(int textId, boolean enabled) {
        this.textId = textId;
        this.enabled = enabled;
    }
}
