/*
 * Listener passed by SignOutRunnable with its StopUniaRequest. Every outcome, including cancel and
 * SSL error, is dropped, so sign-out carries on whatever the server answers.
 */
package com.pelsavio.virdroid.launcher;

import com.pelsavio.virdroid.api.ResponseListener;
import com.pelsavio.virdroid.message.ErrorResponse;

/**
 * Response handler for the token refresh. onSuccess and onError each forward to an overload that
 * does nothing, and the other callbacks are empty too.
 */
class SignOutResponseCallback implements ResponseListener {
    final SignOutRunnable owner;

    SignOutResponseCallback(SignOutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        // data must be an ErrorResponse or null, else the cast throws before the empty overload is
        // reached.
        onSuccess((ErrorResponse) data);
    }

    public void onFailure(ErrorResponse data) {
        // nop
    }

    @Override
    public void onError(Object errorResponse) {
        onFailure((ErrorResponse) errorResponse);
    }

    public void onSuccess(ErrorResponse errorResponse) {
        // nop
    }

    @Override
    public void onCancelled() {
        // nop
    }

    @Override
    public void onSslError() {
        // nop
    }

}
