/*
 * Receives mode 0 login outcomes: an error code and detail, a session response, or success.
 */
package com.pelsavio.virdroid.api;

import com.pelsavio.virdroid.message.SessionResponse;

public interface LoginResultListener {
    void onLoginError(int code, String msg);

    void onLoginResult(SessionResponse response);

    void onLoginSuccess();
}
