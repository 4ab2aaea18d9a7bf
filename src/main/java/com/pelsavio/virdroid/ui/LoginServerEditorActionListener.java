/*
 * Lets the Done key on the server field submit it. It runs the same validate, clear-error and
 * confirm steps as the submit button.
 */
package com.pelsavio.virdroid.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginServerEditorActionListener implements TextView.OnEditorActionListener {
    final LoginServerActivity activity;

    LoginServerEditorActionListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false either way leaves the editor's default Done handling in effect.
        if (actionId == EditorInfo.IME_ACTION_DONE && this.activity.validateServerUrl()) {
            // The error is cleared with null text before confirmServer runs, so a stale message
            // does not stay on screen.
            this.activity.showError(false, null);
            this.activity.confirmServer();
            return false;
        }
        return false;
    }
}
