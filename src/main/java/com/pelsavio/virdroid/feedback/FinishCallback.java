/*
 * Receives the int result passed to FeedbackEngine.sendFinishCallback.
 */
package com.pelsavio.virdroid.feedback;

public interface FinishCallback {
    public void onFinish(int ret);
}
