/*
 * Immutable holder for a command's stdout, stderr and exit code, as produced by
 * CommandRunner.execute. An exit code of -1 is read as the program not being found.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

public final class ExecResult {

    public ExecResult(String stdout, String stderr, int exitCode) {
        this.stdout = stdout;
        this.stderr = stderr;
        this.exitCode = exitCode;
    }

    public boolean isSuNotFound() {
        return exitCode == -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints as "result code(0) -- out ; err" or as "result code(-1) -- su not found". Null
        // texts print as "null".
        sb.append("result code(").append(exitCode).append(") -- ");
        if (isSuNotFound()) {
            sb.append("su not found");
        } else {
            sb.append(stdout).append(" ; ").append(stderr);
        }
        return sb.toString();
    }

    final String stdout;
    final String stderr;
    final int exitCode;
}
