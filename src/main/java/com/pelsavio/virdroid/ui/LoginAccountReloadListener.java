/*
 * Dialog button handler that calls the account screen's openChangePassword with a null view. The
 * submit button makes the same call with its own view.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class LoginAccountReloadListener implements DialogInterface.OnClickListener {
    final LoginAccountActivity activity;

    LoginAccountReloadListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.openChangePassword(null);
    }
}
