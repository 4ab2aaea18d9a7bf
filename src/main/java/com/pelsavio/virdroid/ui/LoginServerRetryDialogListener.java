package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

/**
 * Retry button. It shows the loading dialog again, then asks the API client to reconnect with
 * downloadServerCA(true).
 */
class LoginServerRetryDialogListener implements DialogInterface.OnClickListener {
    final LoginServerActivity activity;

    LoginServerRetryDialogListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.showProgressDialog(this.activity, this.activity, true, this.activity.getString(R.string.loading));
        this.activity.apiClient.downloadServerCA(true);
    }
}
