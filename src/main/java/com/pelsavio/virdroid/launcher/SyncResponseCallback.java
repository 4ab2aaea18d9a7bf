package com.pelsavio.virdroid.launcher;

import com.pelsavio.virdroid.api.ResponseListener;
import com.pelsavio.virdroid.message.ErrorResponse;

/**
 * Response handler for the token refresh. onSuccess and onError each forward to an overload that
 * does nothing, and the other callbacks are empty too.
 */
class SyncResponseCallback implements ResponseListener {
    final SyncRunnable owner;

    SyncResponseCallback(SyncRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        onFailure((ErrorResponse) data);
    }

    public void onFailure(ErrorResponse data) {
        // nop
    }

    @Override
    public void onError(Object errorResponse) {
        onSuccess((ErrorResponse) errorResponse);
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
