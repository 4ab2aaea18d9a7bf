/*
 * The keyboard's Done action does what the login button does: if updateLoginButtonState passes, it
 * clears the error, then hides the keyboard and connects.
 */
package com.pelsavio.virdroid.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginAccountActivity activity;
	
	LoginEditorActionListener(LoginAccountActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (activity.updateLoginButtonState()) {
				activity.showErrorMessage(false, null);
				activity.hideKeyboardAndConnect();
			}
		}
		// Returning false marks the action as not consumed, so the framework's default Done
		// handling still runs.
		return false;
	}
}
