package com.pelsavio.virdroid.api;

// Referenced classes of package com.pelsavio.virdroid.api:
//            ConfigPoller

class ConfigRetryTask
    implements Runnable
{

    public void run()
    {
        poller.fetchConfig();
    }

    final ConfigPoller poller;

    ConfigRetryTask(ConfigPoller configpoller)
    {
        poller = configpoller;
    }
}
