/*
 * Login button handler. When updateLoginButtonState returns true, it clears the error message,
 * then hides the keyboard and connects.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final LoginAccountActivity activity;
	
	LoginClickListener(LoginAccountActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.updateLoginButtonState()) {
			activity.showErrorMessage(false, null);
			activity.hideKeyboardAndConnect();
		}
	}
}
