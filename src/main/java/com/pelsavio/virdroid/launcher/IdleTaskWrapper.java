/*
 * TaskQueue runs entries of this type when the looper is idle; task must be set before run is
 * called.
 */
package com.pelsavio.virdroid.launcher;

class IdleTaskWrapper implements Runnable {
    Runnable task;

    @Override
    public void run() {
        task.run();
    }
}
