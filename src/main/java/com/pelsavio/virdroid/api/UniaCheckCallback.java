/*
 * Handles the reply to UniaCheckPoller's token check. Code 0 decrypts the vnc token, sets it as
 * the session key and reports it to the owner. Other codes and error replies schedule another try
 * through the poller, whose retryCount and cancelled flag are shared here.
 */
package com.pelsavio.virdroid.api;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.message.VncTokenResponse;

class UniaCheckCallback
    implements ResponseListener
{

    public void onCancelled()
    {
        SafeMobileApplication.remoteApi = GatewayConfig.getInstance().setServerUrl(poller.owner.mPref.getString("pref_server", ""));
        poller.owner.reportError(-2, "");
        poller.cancelled = true;
    }

    public void handleResponse(VncTokenResponse response)
    {
        if(response.getCode() == 0)
        {
            String vncToken = SafeMobileApplication.cryptoUtil.decryptData(response.getVncToken());
            // Set before reportMessage, so the key is in place by the time the owner hears of it.
            SafeMobileApplication.cryptoUtil.setSessionKey(vncToken);
            poller.owner.reportMessage(vncToken);
        } else
        {
            poller.scheduleRetry();
        }
    }

    public void onError(Object responseObject)
    {
        handleFailure((VncTokenResponse)responseObject);
    }

    public void onSuccess(Object responseObject)
    {
        handleResponse((VncTokenResponse)responseObject);
    }

    public void onSslError()
    {
        poller.owner.reportError(6, "");
    }

    public void handleFailure(VncTokenResponse response)
    {
        // Example: after ten scheduled retries retryCount is 10, so the next error reports 6
        // instead of trying again.
        if(response == null || poller.retryCount >= 10)
            poller.owner.reportError(6, "");
        else
        if(!poller.cancelled)
            poller.scheduleRetry();
    }

    final UniaCheckPoller poller;

    UniaCheckCallback(UniaCheckPoller poller)
    {
        this.poller = poller;
    }
}
