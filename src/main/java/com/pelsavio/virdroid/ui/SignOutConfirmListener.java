/*
 * OK button listener for the sign-out confirmation dialog; it calls signOut on the activity held
 * by the owning runnable.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class SignOutConfirmListener implements DialogInterface.OnClickListener {
	final SignOutDialogRunnable owner;
	SignOutConfirmListener(SignOutDialogRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.signOut();
	}
}
