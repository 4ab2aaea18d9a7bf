/*
 * Submit handler for the account login screen. It hides the soft keyboard, points the CA directory
 * and the gateway at the server, then hands off to openChangePassword with the tapped view.
 */
package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.GatewayConfig;
import com.pelsavio.virdroid.api.ServerConfig;

import java.io.File;

class LoginAccountSubmitListener implements View.OnClickListener {
    final LoginAccountActivity activity;

    LoginAccountSubmitListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The CA directory is the app's private files directory with a trailing separator, so a
        // file name appended to it forms a path inside that directory.
        ServerConfig.setCaDir(this.activity.getFilesDir().getAbsolutePath() + File.separator);
        SafeMobileApplication.remoteApi = GatewayConfig.getInstance().setServerUrl(this.activity.serverAddress);
        this.activity.openChangePassword(view);
    }
}
