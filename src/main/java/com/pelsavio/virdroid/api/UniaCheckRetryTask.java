package com.pelsavio.virdroid.api;

// Referenced classes of package com.pelsavio.virdroid.api:
//            UniaCheckPoller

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
