/*
 * A FIFO list of tasks run one per turn on the looper of the thread that built the queue. Only the
 * empty-to-one enqueue schedules work; TaskHandler schedules each later task after a run. Idle
 * tasks wait for an idle looper, and others go out as a message.
 */
package com.pelsavio.virdroid.launcher;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public class TaskQueue {
    LinkedList tasks = new LinkedList();
    private MessageQueue queue = Looper.myQueue();
    private TaskHandler handler = new TaskHandler(this);

    void drain() {
        if (tasks.size() > 0) {
            Runnable task = (Runnable) tasks.getFirst();
            if (task instanceof IdleTaskWrapper) {
                queue.addIdleHandler(handler);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public void enqueue(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
            if (tasks.size() == 1) {
                drain();
            }
        }
    }
}
