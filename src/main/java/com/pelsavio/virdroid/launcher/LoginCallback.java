/*
 * Reacts to auto-login results for the launcher. An error resets the status icon and shows the
 * error. A result without a lock password hash drops the saved credential of the current login
 * type and asks the user to log in again. Otherwise it replaces the stored app list, reloads the
 * launcher model when apps came back, settles single-app mode, and starts the remote session with
 * the decrypted token.
 */
package com.pelsavio.virdroid.launcher;

import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginResultListener;
import com.pelsavio.virdroid.message.SessionResponse;

class LoginCallback implements LoginResultListener {

    final PagedLauncher launcher;

    LoginCallback(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginError(int errorCode, String msg) {
        Log.d("PagedLauncher", "Errorcode=" + errorCode + ",msg=" + msg);
        // Stops the connecting animation before the error image replaces it.
        launcher.connectStatusView.clearAnimation();
        launcher.connectStatusView.setImageResource(R.drawable.error_connecting);
        launcher.showError(errorCode, msg);
    }

    @Override
    public void onLoginResult(SessionResponse r) {
        if (TextUtils.isEmpty(r.getLockPwHash())) {
            // Defaults to true, so an unset preference is treated as password login; only the
            // credential of that login type is removed.
            boolean isPasswordLogin = launcher.preferences.getBoolean("pref_password_login", true);
            if (isPasswordLogin) {
                launcher.preferences.edit().remove("pref_password").commit();
            } else {
                launcher.preferences.edit().remove("pref_cached_access_token").commit();
            }
            launcher.updateConnectStatus(LauncherState.NEED_LOGIN, launcher.getResourceString(R.string.clear_screen_lock_message));
        } else {
            // Runs even when the response has no apps, so an empty list leaves the table empty and
            // the loader is not restarted.
            AppInfoDatabase.getInstance().clearAll();
            if (r.getAppList().size() > 0) {
                AppInfoDatabase.getInstance().clearAll();
                AppInfoDatabase.getInstance().insertAll(r.getAppList());
                launcher.launcherModel.startLoader(launcher);
            }

            Log.d("PagedLauncher", "LoginCallback isSingleApp=" + launcher.launcherPrefs.isSingleAppMode(launcher.appContext));
            Log.d("PagedLauncher", "LoginCallback mHasLunchSingleApp=" + launcher.launchedSingleApp);
            // The first login in single-app mode launches the app directly and sets the flag.
            // Later logins only record the package as pending, and the SUCCESS_LAUNCH_APP
            // broadcast then opens the hybrid screen for it.
            if (launcher.launcherPrefs.isSingleAppMode(launcher.appContext)) {
                if (launcher.launchedSingleApp) {
                    launcher.pendingPackage = launcher.launcherPrefs.getSingleAppPackageName(launcher.appContext);
                } else {
                    launcher.launchApp(launcher.launcherPrefs.getSingleAppPackageName(launcher.appContext));
                    launcher.launchedSingleApp = true;
                }
            } else {
                // After a single-app launch, a login outside single-app mode clears the pending
                // package, so a later success broadcast opens nothing.
                if (launcher.launchedSingleApp) {
                    launcher.pendingPackage = null;
                }
            }
            launcher.launchSession(r.getUnia(), r.getDisplay(), SafeMobileApplication.cryptoUtil.decryptData(r.getVncToken()));
        }
    }
}
