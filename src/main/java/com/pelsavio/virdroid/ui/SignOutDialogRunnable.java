/*
 * Shows the sign-out confirmation dialog. The dialog is built on first use and kept in the
 * activity's mSignOutDialog, so later runs reuse it.
 */
package com.pelsavio.virdroid.ui;

import android.app.AlertDialog;
import android.util.Log;

import com.pelsavio.virdroid.R;

class SignOutDialogRunnable implements Runnable {
	final HybridActivity activity;

	SignOutDialogRunnable(HybridActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		if (activity.mSignOutDialog != null) {
			// A dialog that is already on screen is left alone, so a second run does not show it
			// again.
			if (!activity.mSignOutDialog.isShowing()) {
				activity.mSignOutDialog.show();
				Log.d("HybridActivity", "Sign out digalog show.");
			} else {
				Log.d("HybridActivity", "Sign out digalog already showing.");
			}
		} else {
			// The dialog cannot be cancelled, so only OK or Cancel closes it.
			activity.mSignOutDialog = new AlertDialog.Builder(activity)
					.setCancelable(false)
					.setMessage(R.string.sign_out_confirm_message)
					.setPositiveButton(android.R.string.ok,
							new SignOutConfirmListener(this))
					.setNegativeButton(android.R.string.cancel,
							new SignOutCancelListener(this)).create();
			activity.mSignOutDialog.show();
			Log.d("HybridActivity",
					"Sign out digalog null, create and display it.");
		}
	}
}
