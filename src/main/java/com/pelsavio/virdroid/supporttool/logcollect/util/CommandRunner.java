package com.pelsavio.virdroid.supporttool.logcollect.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

class CommandRunner {
    private String readStream(InputStream is) throws IOException {
        String output = null;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            if (dis.available() > 0) {
                StringBuilder linebuf = new StringBuilder(dis.readLine());
                while (dis.available() > 0) {
                    linebuf.append("\n").append(dis.readLine());
                }
                output = linebuf.toString();
            }
        } finally {
            if (dis != null)
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return output;
    }

    public ExecResult execute(String programName, String params)
            throws IOException, InterruptedException {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(programName);
        } catch (IOException e) {
            e.printStackTrace();
            return new ExecResult(null, null, -1);
        }
        try {
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exec " + params + "\n");
            os.flush();
            int exitValue = process.waitFor();
            String infoMsg = readStream(process.getInputStream());
            String errorMsg = readStream(process.getErrorStream());
            return new ExecResult(infoMsg, errorMsg, exitValue);
        } finally {
            try {
                if (process != null)
                    process.destroy();
                if (os != null)
                    os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
