/*
 * Pairs a label with an enabled flag for the right footer button: Continue and Confirm each come
 * enabled and disabled, while Ok is enabled and has no disabled twin.
 */
package com.pelsavio.virdroid.lockscreen;

import com.pelsavio.virdroid.R;

/**
 * The right footer button of ChooseLockPattern.
 */
enum FooterRightMode {

    Continue(R.string.lockpattern_continue_button_text, true),
    ContinueDisabled(R.string.lockpattern_continue_button_text, false),
    Confirm(R.string.lockpattern_confirm_button_text, true),
    ConfirmDisabled(R.string.lockpattern_confirm_button_text, false),
    Ok(R.string.lockpattern_tutorial_continue_label, true);

    final int textId;
    final boolean enabled;

    FooterRightMode(int textId, boolean enabled) {
        this.textId = textId;
        this.enabled = enabled;
    }
}
