package com.pelsavio.virdroid.supporttool.service;

/**
 * Runs collect() on the executor thread. service.infoCollector is read when run, not captured when
 * queued.
 */
class StartInfoCollectorTask implements Runnable {
    final BackendMessageHandler handler;

    StartInfoCollectorTask(final BackendMessageHandler h) {
        handler = h;
    }

    @Override
    public void run() {
        handler.service.infoCollector.collect();
    }
}
