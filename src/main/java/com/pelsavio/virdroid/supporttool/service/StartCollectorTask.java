package com.pelsavio.virdroid.supporttool.service;

/**
 * Runs startCollecting() on the executor thread. service.logCollector is read when run, not captured
 * when queued.
 */
class StartCollectorTask implements Runnable {
    final BackendMessageHandler handler;

    StartCollectorTask(final BackendMessageHandler h) {
        handler = h;
    }

    @Override
    public void run() {
        handler.service.logCollector.startCollecting();
    }
}
