/*
 * Receives password-change errors, the new password, and completion.
 */
package com.pelsavio.virdroid.api;

public interface StatusListener {
    void onStatusError(int code, String msg);

    void onStatusMessage(String msg);

    void onComplete();
}
