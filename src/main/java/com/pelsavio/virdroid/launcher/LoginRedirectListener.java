/*
 * Dialog button that clears saved device state and opens the login screen that matches the stored
 * login type. That is account login when pref_password_login is true or unset, and server login
 * otherwise. It then finishes the launcher.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.util.DeviceInfo;

class LoginRedirectListener implements DialogInterface.OnClickListener {

    final PagedLauncher launcher;

    LoginRedirectListener(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceInfo.clearSavedState(launcher.appContext);
        Intent intent = new Intent();
        boolean isPasswordLogin = launcher.preferences.getBoolean("pref_password_login", true);
        if (isPasswordLogin) {
            intent.setClass(launcher.appContext, LoginAccountActivity.class);
        } else {
            intent.setClass(launcher.appContext, LoginServerActivity.class);
        }
        launcher.startActivity(intent);
        // Finishing after startActivity leaves the login screen in place of the launcher.
        launcher.finish();
    }
}
