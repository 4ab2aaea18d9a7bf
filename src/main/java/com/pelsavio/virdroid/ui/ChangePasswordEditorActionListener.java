/*
 * Editor action listener that submits the password change when the keyboard's Done action fires
 * and refreshButtonState returns true.
 */
package com.pelsavio.virdroid.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChangePasswordEditorActionListener implements TextView.OnEditorActionListener {

    final ChangePasswordActivity activity;

    ChangePasswordEditorActionListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (activity.refreshButtonState()) {
                activity.submitChange();
            }
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs,
        // even after a submit.
        return false;
    }

}
