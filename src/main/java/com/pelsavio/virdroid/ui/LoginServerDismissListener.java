/*
 * Dialog button handler for the server login screen that closes the progress dialog held by
 * CommonUtils, whatever button index it receives.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

import com.pelsavio.virdroid.util.CommonUtils;

class LoginServerDismissListener implements DialogInterface.OnClickListener {
    final LoginServerActivity activity;

    LoginServerDismissListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.dismissProgressDialog();
    }
}
