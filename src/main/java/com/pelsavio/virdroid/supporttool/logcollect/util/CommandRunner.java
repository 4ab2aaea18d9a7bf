/*
 * Runs a command through a shell-like program and captures its result. execute starts the program
 * and feeds it "exec <params>" on standard input. It drains stderr on a StreamGobbler thread while
 * reading stdout here, waits for the exit, and packs both texts and the exit code into an
 * ExecResult. readStream is the stdout reader it relies on.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class CommandRunner {
    /**
     * Joins every line of the stream with "\n" and drops the final line ending, so lines "a" and
     * "b" give "a\nb". An empty stream gives null rather than "". The stream is closed on return.
     */
    private String readStream(InputStream is) throws IOException {
        String output = null;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            String line = dis.readLine();
            if (line != null) {
                StringBuilder linebuf = new StringBuilder(line);
                while ((line = dis.readLine()) != null) {
                    linebuf.append("\n").append(line);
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
            // If the program cannot be started, the result has null texts and exit code -1, which
            // ExecResult.isSuNotFound reports as true.
            process = Runtime.getRuntime().exec(programName);
        } catch (IOException e) {
            e.printStackTrace();
            return new ExecResult(null, null, -1);
        }
        try {
            os = new DataOutputStream(process.getOutputStream());
            // The shell builtin exec replaces the shell with the command, so the exit value read
            // below is the command's own.
            os.writeBytes("exec " + params + "\n");
            os.flush();
            // stderr is drained on its own thread while stdout is read here, so the child never
            // blocks on a full pipe before it exits.
            List<String> errorLines = new ArrayList<String>();
            StreamGobbler errorGobbler = new StreamGobbler(this, process.getErrorStream(), errorLines);
            errorGobbler.start();
            String infoMsg = readStream(process.getInputStream());
            // waitFor is reached only after stdout hit end of stream, which happens once the
            // command closes its output.
            int exitValue = process.waitFor();
            // Joining the gobbler makes every stderr line visible in errorLines before they are
            // joined. An empty list gives a null stderr text.
            errorGobbler.join();
            String errorMsg = errorLines.isEmpty() ? null : TextUtils.join("\n", errorLines);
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
