/*
 * Submit button on the server screen. Only when validateServerUrl passes does it clear the error
 * and call confirmServer; otherwise the click has no effect here.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;

class LoginServerSubmitListener implements View.OnClickListener {
    final LoginServerActivity activity;

    LoginServerSubmitListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.activity.validateServerUrl()) {
            this.activity.showError(false, null);
            this.activity.confirmServer();
        }
    }
}
