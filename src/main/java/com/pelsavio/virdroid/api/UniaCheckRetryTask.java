/*
 * Runnable that UniaCheckPoller.scheduleRetry posts; when it runs, it sends the token check again.
 */
package com.pelsavio.virdroid.api;

class UniaCheckRetryTask
    implements Runnable
{

    public void run()
    {
        poller.checkUnia();
    }

    final UniaCheckPoller poller;

    UniaCheckRetryTask(UniaCheckPoller poller)
    {
        this.poller = poller;
    }
}
