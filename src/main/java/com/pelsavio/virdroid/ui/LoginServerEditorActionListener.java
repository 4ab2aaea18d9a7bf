package com.pelsavio.virdroid.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginServerEditorActionListener implements TextView.OnEditorActionListener {
    final LoginServerActivity activity;

    LoginServerEditorActionListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Action 6 is IME_ACTION_DONE. Returning false either way leaves the editor's default Done
        // handling in effect.
        if (i == 6 && this.activity.validateServerUrl()) {
            this.activity.showError(false, null);
            this.activity.confirmServer();
            return false;
        }
        return false;
    }
}
