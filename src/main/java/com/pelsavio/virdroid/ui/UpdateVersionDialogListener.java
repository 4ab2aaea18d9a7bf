/*
 * Dialog button handler that closes the progress dialog and opens UpdateProductActivity, passing
 * the version given at construction under extra.UNIA_VERSION.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.virdroid.util.CommonUtils;

class UpdateVersionDialogListener implements DialogInterface.OnClickListener {
    final LoginServerActivity activity;
    final String version;

    UpdateVersionDialogListener(LoginServerActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        CommonUtils.dismissProgressDialog();
        Intent intent = new Intent(this.activity, UpdateProductActivity.class);
        // Intent.putExtra accepts null, so a null version reaches the update screen as a null
        // extra.
        intent.putExtra("extra.UNIA_VERSION", this.version);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
