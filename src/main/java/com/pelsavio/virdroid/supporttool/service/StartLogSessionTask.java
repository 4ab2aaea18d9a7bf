package com.pelsavio.virdroid.supporttool.service;

/**
 * Runs start() on the executor thread. service.logCapture must still be set when this runs, since
 * case 8 sets it to null.
 */
class StartLogSessionTask implements Runnable {
    final BackendMessageHandler handler;

    StartLogSessionTask(final BackendMessageHandler h) {
        handler = h;
    }

    @Override
    public void run() {
        handler.service.logCapture.start();
    }
}
