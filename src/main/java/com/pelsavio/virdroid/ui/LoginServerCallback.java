/*
 * Receives login outcomes for the server screen. Both success and error close the progress dialog,
 * and errors are also logged and passed to handleErrorCode. A session result refreshes the stored
 * app list and wallpaper, then starts the session.
 */
package com.pelsavio.virdroid.ui;

import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginResultListener;
import com.pelsavio.virdroid.launcher.AppInfoDatabase;
import com.pelsavio.virdroid.message.SessionResponse;
import com.pelsavio.virdroid.util.CommonUtils;

class LoginServerCallback implements LoginResultListener {
    final LoginServerActivity activity;

    LoginServerCallback(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // com.pelsavio.virdroid.api.LoginResultListener
    public void onLoginSuccess() {
        CommonUtils.dismissProgressDialog();
    }

    @Override // com.pelsavio.virdroid.api.LoginResultListener
    public void onLoginError(int code, String msg) {
        CommonUtils.dismissProgressDialog();
        Log.d("LoginServerActivity", "errorCode=" + code + ",msg=" + msg);
        this.activity.handleErrorCode(code, msg);
    }

    @Override // com.pelsavio.virdroid.api.LoginResultListener
    public void onLoginResult(SessionResponse sessionResponse) {
        // The app table is replaced only when the response lists at least one app, so an empty
        // list keeps the previous entries.
        if (sessionResponse.getAppList().size() > 0) {
            AppInfoDatabase.getInstance().clearAll();
            AppInfoDatabase.getInstance().insertAll(sessionResponse.getAppList());
        }
        if (sessionResponse.getWallPaper() != null) {
            // commit writes the wallpaper URL synchronously, so it is stored before launchSession
            // runs.
            LoginBaseActivity.prefsEditor.putString("pref_wallpaper", sessionResponse.getWallPaper()).commit();
            Log.d("LoginServerActivity", "Wallpaper url:" + sessionResponse.getWallPaper());
        }
        // The VNC token arrives encrypted and is decrypted by cryptoUtil before launchSession
        // receives it.
        this.activity.launchSession(sessionResponse.getUnia(), sessionResponse.getDisplay(), SafeMobileApplication.cryptoUtil.decryptData(sessionResponse.getVncToken()));
    }
}
