/*
 * Dialog button handler for the account screen. It closes the progress dialog, then opens
 * UpdateProductActivity with FLAG_ACTIVITY_NEW_TASK and no extras.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.virdroid.util.CommonUtils;

class OpenUpdateProductListener implements DialogInterface.OnClickListener {
    final LoginAccountActivity activity;

    OpenUpdateProductListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.dismissProgressDialog();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this.activity, UpdateProductActivity.class);
        this.activity.startActivity(intent);
    }
}
