/*
 * Receives the result of a token request for a prepared connect intent. On success, the token goes
 * into the intent under the extra "toke" with the CONNECT_UNIA action, and the service is started
 * if the launcher's context is set. On failure, the launcher shows the manual network error.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Intent;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.api.MessageListener;

class LoginTokenCallback implements MessageListener {
    final PagedLauncher launcher;
    final Intent intent;

    LoginTokenCallback(PagedLauncher launcher, Intent intent) {
        this.launcher = launcher;
        this.intent = intent;
    }

    @Override
    public void onMessageError(int errorCode, String msg) {
        launcher.updateConnectStatus(LauncherState.ERROR, launcher.getResourceString(R.string.network_error_manual));
    }

    @Override
    public void onMessage(String msg) {
        intent.setAction("com.pelsavio.virdroid.action.CONNECT_UNIA");
        intent.putExtra("toke", msg);
        if (launcher.appContext != null) {
            launcher.appContext.startService(intent);
        }
    }
}
