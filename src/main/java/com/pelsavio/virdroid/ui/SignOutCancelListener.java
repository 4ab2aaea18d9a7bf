/*
 * Cancel button listener for the sign-out confirmation dialog; it only dismisses the dialog.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class SignOutCancelListener implements DialogInterface.OnClickListener {
	final SignOutDialogRunnable owner;
	SignOutCancelListener(SignOutDialogRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
