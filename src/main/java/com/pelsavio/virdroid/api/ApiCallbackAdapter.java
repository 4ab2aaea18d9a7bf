/*
 * Bridges a raw JSON transport callback to a typed ResponseListener. Each reply body is parsed
 * into the JsonMessage given at construction, and that message is handed to the caller's listener.
 * Success and failure bodies take the same parse path. A parse error on success is rerouted to the
 * failure path, while cancellation and SSL errors pass straight through.
 */
package com.pelsavio.virdroid.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelsavio.virdroid.message.JsonMessage;

class ApiCallbackAdapter implements com.pelsavio.virdroid.api.ResponseListener {

    final ApiClient owner;
    final ResponseListener callback;
    final JsonMessage request;

    ApiCallbackAdapter(final ApiClient owner, final JsonMessage request, final ResponseListener callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    public void onSuccess(final JSONObject data) {
        try {
            request.fromJson(data);
        } catch (final JSONException e) {
            e.printStackTrace();
            // Routes the parse error down the failure path, which parses null into the same
            // message and reports onError.
            onFailure(null);
            return;
        }
        callback.onSuccess(request);
    }

    public void onFailure(final JSONObject data) {
        try {
            request.fromJson(data);
        } catch (final JSONException e) {
            e.printStackTrace();
            // When the failure body cannot be parsed either, the caller gets onError with null
            // instead of the message.
            callback.onError(null);
            return;
        }
        callback.onError(request);
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(final Object object) {
        // The untyped entry points cast without checking, so a body that is not a JSONObject
        // throws ClassCastException here.
        onSuccess((JSONObject) object);
    }

    @SuppressWarnings("unchecked")
    public void onError(final Object object) {
        onFailure((JSONObject) object);
    }

    public void onCancelled() {
        callback.onCancelled();
    }

    @Override
    public void onSslError() {
        callback.onSslError();
    }
}
