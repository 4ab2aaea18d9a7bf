/*
 * ResponseListener for a HybridActivity request. onSuccess and onError route through handleResult
 * and handleError, which behave the same and never read the response.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.api.ResponseListener;
import com.pelsavio.virdroid.message.ErrorResponse;
import com.pelsavio.virdroid.util.CommonUtils;

/**
 * Every outcome except onCancelled dismisses the progress dialog and exits the activity.
 * onCancelled only dismisses.
 */
class HybridConnectionCallback implements ResponseListener {

    final HybridActivity activity;

    HybridConnectionCallback(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled() {
        CommonUtils.dismissProgressDialog();
    }

    public void handleResult(ErrorResponse response) {
        CommonUtils.dismissProgressDialog();
        activity.exit();
    }

    @Override
    public void onError(Object data) {
        // A non-ErrorResponse object throws ClassCastException here, while null passes the cast.
        ErrorResponse response = (ErrorResponse) data;
        handleError(response);
    }

    @Override
    public void onSslError() {
        CommonUtils.dismissProgressDialog();
        activity.exit();
    }

    public void handleError(ErrorResponse response) {
        CommonUtils.dismissProgressDialog();
        activity.exit();
    }

    @Override
    public void onSuccess(Object result) {
        // Success results are also cast to ErrorResponse, with the same cast rules as onError.
        handleResult((ErrorResponse) result);
    }
}
