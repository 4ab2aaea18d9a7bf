/*
 * Sends a TokenCheckRequest built from the account name and the decrypted saved token, and keeps
 * the pending request on the LoginManager owner. UniaCheckCallback decides whether to retry.
 * scheduleRetry posts a UniaCheckRetryTask on the handler, which calls checkUnia again; retryCount
 * and cancelled are shared with the callback.
 */
package com.pelsavio.virdroid.api;

import android.os.Handler;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.message.TokenCheckRequest;

class UniaCheckPoller
{

    final void checkUnia()
    {
        TokenCheckRequest request = new TokenCheckRequest();
        request.setUsername(SafeMobileApplication.cryptoUtil.getAccountName());
        request.setToken(SafeMobileApplication.cryptoUtil.decryptData(SafeMobileApplication.cryptoUtil.getEncryptedToken()));
        owner.pendingRequest = ApiDispatcher.getInstance().sendRequest(request, new UniaCheckCallback(this));
    }

    public void scheduleRetry()
    {
        // Example: a getLastBootTime() of 5 makes the first wait 5000 ms; every later wait is 2000
        // ms.
        int delay = retryCount != 0 ? 2000 : SafeMobileApplication.settings.getLastBootTime() * 1000;
        retryCount++;
        handler.postDelayed(new UniaCheckRetryTask(this), delay);
    }

    public UniaCheckPoller(LoginManager owner)
    {
        this.owner = owner;
        retryCount = 0;
        handler = new Handler();
        cancelled = false;
    }

    final LoginManager owner;
    int retryCount;
    private final Handler handler;
    boolean cancelled;
}
