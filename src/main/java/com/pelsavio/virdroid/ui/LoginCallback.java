/*
 * Listener for login results. Success and errors dismiss the shared progress dialog, and errors go
 * to the activity's handleLoginError. A result refreshes the app database and the wallpaper
 * preference, then starts the VNC session.
 */
package com.pelsavio.virdroid.ui;

import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginResultListener;
import com.pelsavio.virdroid.launcher.AppInfoDatabase;
import com.pelsavio.virdroid.message.SessionResponse;
import com.pelsavio.virdroid.util.CommonUtils;

class LoginCallback implements LoginResultListener {
	final LoginAccountActivity activity;
	
	LoginCallback(LoginAccountActivity a) {
		activity = a;
	}
	
	@Override
	public void onLoginSuccess() {
		CommonUtils.dismissProgressDialog();
	}

	@Override
	public void onLoginError(int statusCode, String errorMessage) {
		CommonUtils.dismissProgressDialog();
		activity.handleLoginError(statusCode, errorMessage);
	}

	@Override
	public void onLoginResult(SessionResponse result) {
		// An empty app list keeps the stored apps; a non-empty list replaces all of them.
		if (result.getAppList().size() > 0) {
			AppInfoDatabase.getInstance().clearAll();
			AppInfoDatabase.getInstance().insertAll(result.getAppList());
		}

		if (result.getWallPaper() != null) {
			LoginBaseActivity.prefsEditor.putString("pref_wallpaper", result.getWallPaper())
					.commit();
			Log.d("LoginAccountActivity", "Wallpaper url:" + result.getWallPaper());
		}

		// The VNC token arrives encrypted and is decrypted with the application's cryptoUtil
		// before it is passed on.
		activity.startVncSession(result.getUnia(), result.getDisplay(),
				SafeMobileApplication.cryptoUtil.decryptData(result.getVncToken()));
	}
}
