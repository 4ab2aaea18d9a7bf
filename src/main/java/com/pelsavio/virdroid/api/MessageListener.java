/*
 * Receives session-start errors with code and detail, or plain messages.
 */
package com.pelsavio.virdroid.api;

public interface MessageListener {
    void onMessageError(int code, String msg);

    void onMessage(String msg);
}
