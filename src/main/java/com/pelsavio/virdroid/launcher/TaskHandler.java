/*
 * Runs TaskQueue tasks one at a time on the queue's looper, from either a posted message or an
 * idle callback. It takes the head task under the list lock, runs it outside the lock, and then
 * asks the queue to schedule the next one.
 */
package com.pelsavio.virdroid.launcher;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

class TaskHandler extends Handler implements MessageQueue.IdleHandler {
    final TaskQueue owner;

    TaskHandler(TaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Runnable task;
        synchronized (owner.tasks) {
            if (owner.tasks.size() == 0) {
                return;
            }
            task = (Runnable) owner.tasks.removeFirst();
        }
        task.run();
        synchronized (owner.tasks) {
            owner.drain();
        }
    }

    @Override
    public boolean queueIdle() {
        handleMessage(null);
        // Returning false removes this idle handler after one run; drain adds it back when the
        // next task is another idle task.
        return false;
    }
}
