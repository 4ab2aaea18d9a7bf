/*
 * Listener for the status of a password change. Completion and errors dismiss the shared progress
 * dialog, and errors go on to the activity's showErrorForCode. A status message is treated as the
 * new password and offered in a confirm dialog.
 */
package com.pelsavio.virdroid.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.api.StatusListener;
import com.pelsavio.virdroid.util.CommonUtils;

class ChangePasswordCallback implements StatusListener {
	final ChangePasswordActivity activity;
	
	ChangePasswordCallback(ChangePasswordActivity a) {
		activity = a;
	}
	
	@Override
	public void onComplete() {
		CommonUtils.dismissProgressDialog();
	}

	@Override
	public void onStatusError(int statusCode, String errorMessage) {
		CommonUtils.dismissProgressDialog();
		activity.showErrorForCode(statusCode, errorMessage);
	}

	@Override
	public void onStatusMessage(String msg) {
		// The message travels as the "password" extra of one intent that both dialog button
		// listeners receive along with this callback.
		Intent data = new Intent();
		data.putExtra("password", msg);

		// setCancelable(false) stops the back key from closing the dialog, so the user must press
		// OK or Cancel.
		new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage(R.string.password_changed)
		.setPositiveButton(android.R.string.ok,
				new ConfirmLoginDialogListener(this, data))
		.setNegativeButton(android.R.string.cancel,
				new CancelLoginDialogListener(this, data))
		.setCancelable(false).show();
	}
}
