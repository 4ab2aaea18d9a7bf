/*
 * Ignores every outcome of a request. LoginManager.login uses it for the LockPasswordRequest, so
 * success, errors, SSL errors and cancellation all pass without effect.
 */
package com.pelsavio.virdroid.api;

import com.pelsavio.virdroid.message.NoContentResponse;

class NoOpCallback implements ResponseListener<NoContentResponse> {
    final LoginManager owner;

    NoOpCallback(LoginManager mgr) {
        this.owner = mgr;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(NoContentResponse errorInfo) {

    }

    @Override
    public void onSuccess(NoContentResponse response) {

    }

    @Override
    public void onSslError() {

    }
}
