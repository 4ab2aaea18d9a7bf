package com.pelsavio.virdroid.supporttool.logcollect.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class StreamGobbler extends Thread {
    final SysLogCollectService service;
    List lines;
    InputStream stream;

    StreamGobbler(SysLogCollectService service, InputStream stream) {
        this.service = service;
        this.stream = stream;
    }

    StreamGobbler(SysLogCollectService service, InputStream stream, List lineList) {
        this.service = service;
        this.stream = stream;
        this.lines = lineList;
    }

    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(this.stream);
            BufferedReader br = new BufferedReader(isr);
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
