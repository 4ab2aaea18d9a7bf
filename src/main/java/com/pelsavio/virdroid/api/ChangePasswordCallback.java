/*
 * Handles the answer to LoginManager.changePassword and reports it to the StatusListener. Errors
 * go out as a code and detail, success stores the new credentials and passes the new password to
 * onStatusMessage, and cancellation calls onComplete.
 */
package com.pelsavio.virdroid.api;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.message.AuthResponse;

class ChangePasswordCallback implements ResponseListener<AuthResponse> {
    final LoginManager owner;

    ChangePasswordCallback(LoginManager mgr) {
        this.owner = mgr;
    }

    @Override
    public void onError(AuthResponse errorInfo) {
        // A missing error body first lets remoteApi.onAfterConfigError handle it; code 6 is
        // reported only when that returns false.
        if (null == errorInfo) {
            if (!SafeMobileApplication.remoteApi.onAfterConfigError(LoginManager.instance))
                this.owner.reportStatus(6, "");
        } else if (errorInfo.getCode() == 4013) {
            this.owner.reportStatus(errorInfo.getCode(), errorInfo.getDetail());
        } else
            this.owner.reportStatus(errorInfo.getCode(), errorInfo.getDetail());
    }

    @Override
    public void onSuccess(AuthResponse response) {
        // Credentials are rebuilt from the new password with the salt and timestamp the server
        // returned, and the server key is decrypted with them before the caller is told.
        SafeMobileApplication.cryptoUtil.setCredentials(this.owner.mUsername, this.owner.newPassword,
                response.getSalt(), response.getTimestamp());
        SafeMobileApplication.cryptoUtil.setServerKey(SafeMobileApplication.cryptoUtil.decryptData(response.getToken()));
        this.owner.notifyMessage(this.owner.newPassword);
    }

    @Override
    public void onSslError() {
        SafeMobileApplication.remoteApi.onUnauthorizedServer(LoginManager.instance);
    }

    @Override
    public void onCancelled() {
        this.owner.notifyCompleted();
    }
}
