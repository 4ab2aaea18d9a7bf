/*
 * Each gobbler reads one stream once, on its own thread. Callers start it and must join it before
 * reading the collected lines, since the list is filled from this thread and nothing else guards
 * it.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads a process stream to its end on its own thread, keeping the lines when given a list. Used by
 * SysLogCollectService, LogcatCollector and CommandRunner, so the owner is any of them.
 */
public class StreamGobbler extends Thread {
    final Object owner;
    /**
     * Raw list, filled only when the three-argument constructor is used. With the two-argument
     * one, the lines are still read but thrown away.
     */
    List lines;
    InputStream stream;

    public StreamGobbler(Object owner, InputStream stream) {
        this.owner = owner;
        this.stream = stream;
    }

    public StreamGobbler(Object owner, InputStream stream, List lineList) {
        this.owner = owner;
        this.stream = stream;
        this.lines = lineList;
    }

    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(this.stream);
            BufferedReader br = new BufferedReader(isr);
            // Stops at end of stream, which comes when the process closes its side. An IOException
            // also ends the loop after printing its trace, and any lines already added stay in the
            // list.
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                if (lines != null) {
                    lines.add(line);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

}
