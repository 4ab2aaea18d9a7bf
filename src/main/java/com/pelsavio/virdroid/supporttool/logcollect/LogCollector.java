/*
 * Streams logcat output from a child process and keeps the lines that match a case-insensitive
 * regex in an in-memory buffer. The buffer is capped by a running character count, and its
 * contents are saved through LogStorage. startCollecting blocks its thread until the stream ends,
 * an IOException occurs, or running is cleared by stopCollecting or by the timeout. saveToLocal
 * may run on another thread, so buffer is locked both while lines are added and while they are
 * saved. When the config enables automation, save results reach the Handler as what-4 messages
 * carrying a RESULT string.
 */
package com.pelsavio.virdroid.supporttool.logcollect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logs.LogStorage;
import com.pelsavio.virdroid.supporttool.logs.LogTagHelper;
import com.pelsavio.virdroid.supporttool.logs.RunningStateStore;
import com.pelsavio.virdroid.supporttool.report.SupportReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogCollector {

    private Context context;
    private boolean autoSave = false;
    /**
     * Volatile so that a stopCollecting call from another thread is seen by the read loop. It is
     * checked only after readLine returns, so a quiet logcat delays the stop until the next line
     * arrives.
     */
    private volatile boolean running = false;
    private Process p;
    private int limitSize;
    private String filter;
    private String logcatFilter;
    private int timeout;
    private int saveDelay;
    private BufferedReader reader = null;
    /**
     * Holds matched lines, each ending in CRLF. It is also the lock shared by the read loop and
     * saveToLocal.
     */
    private ArrayList buffer = new ArrayList();
    private Handler handler;
    private LogStorage storage;
    private static final int bufferSize = 1024;
    private final String tag = LogTagHelper.getTag(LogCollector.class);
    private SupportReport config;
    
    /**
     * The save delay and the collect timeout are in seconds. With a null config, limitSize stays 0
     * and startCollecting returns at once.
     */
    public LogCollector(Handler hdl, Context ctx, SupportReport confg) {
        handler = hdl;
        context = ctx;
        config = confg;
        storage = new LogStorage(context);
        if (config != null) {
            limitSize = config.getCollectSizeLimit();
            saveDelay = config.getSaveDelay();
            timeout = config.getCollectTimeout();
            filter = config.getLogFilter();
            logcatFilter = config.getLogLevel();
        } else {
            Log.d(tag, "get mConfigure error");
        }
    }

    /**
     * Takes a Message from the global pool via obtain, sets what to 4 and stores the text under
     * the key RESULT.
     */
    private Message buildResultMessage(String info) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("RESULT", info);
        msg.setData(data);
        msg.what = 4;
        return msg;
    }

    /**
     * Compiles the pattern on every call. A match anywhere in the line counts, so the filter
     * "error" matches "E/Foo: ERROR x".
     */
    private boolean matchesFilter(String str, String filter) {
        boolean result = false;
        final Pattern pattern = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
        if (pattern != null) {
            final Matcher matcher = pattern.matcher(str);
            result = matcher.find();
        }
        return result;
    }

    /**
     * Turns on collect mode before saving and compresses with argument 100 after a successful
     * save. When config.isAutomation() is true, it also copies to SD card and posts a result message
     * on success or failure. Returns false when storage is missing or the save fails.
     */
    private boolean saveLogs(List fileList) {
        boolean isSave = true;
        boolean autoFlag = false;
        autoFlag = config.isAutomation();
        Log.d(tag, "autoFlag = " + autoFlag);
        if (storage != null) {
            if (autoFlag) {
                storage.setCopyToSDCard(true);
            }
            // setCollectMode is static, so the mode applies to every LogStorage, including the
            // check in LogcatCollector.startLogcat, which then leaves out -d.
            LogStorage.setCollectMode(true);
            if (storage.saveLogs(fileList)) {
                Log.d(tag, "mFUtil.save successful");
                storage.compressLogs(100);
                if (autoFlag) {
                    handler.sendMessage(buildResultMessage("Result is OK, the report was sent"));
                }
            } else {
                if (autoFlag) {
                    Log.d(tag, "mFUtil.save failed");
                    handler.sendMessage(buildResultMessage("Result is fail, please contact support"));
                }
                isSave = false;
            }
        } else {
            isSave = false;
        }
        return isSave;
    }

    /**
     * Runs on the collecting thread inside the read loop. It clears running, records the stopped
     * state in RunningStateStore, then saves, either at once or after the delay. The current line
     * is still filtered afterwards, and the loop exits at its next condition check.
     */
    private void stopOnTimeout() {
        running = false;
        RunningStateStore rss = new RunningStateStore(context);
        rss.setRunning(false);
        saveToLocal();
    }

    public void setAutoSave(boolean saveState) {
        autoSave = saveState;
    }

    public boolean getAutoSave() {
        return autoSave;
    }

    public void startCollecting() {
        long lastTime, thisTime;
        int byteCount;
        int limit;
        // A zero or negative limit skips collection entirely; this includes the default of 0 left
        // when config was null.
        if (limitSize <= 0) {
            Log.d(tag, "Limit Size setting error");
            return;
        }
        Log.d(tag, "I'm going collect log......limit size is:"
                + String.valueOf(limitSize));

        lastTime = 0;
        thisTime = 0;
        byteCount = 0;
        limit = limitSize;

        // Builds "logcat -v time <level>"; for example, level "*:W" gives "logcat -v time *:W".
        List cmd = new ArrayList();

        cmd.add("logcat");
        cmd.add("-v");
        cmd.add("time");
        cmd.add(logcatFilter);

        try {
            p = Runtime.getRuntime().exec((String[]) cmd.toArray(new String[0]));
            reader = new BufferedReader(new InputStreamReader(p
                    .getInputStream()), bufferSize);
            String[] array = (String[]) cmd.toArray(new String[0]);
            for (int kk = 0; kk < array.length; kk++) {
                Log.d(tag, array[kk]);
            }

            running = true;
            lastTime = System.currentTimeMillis();
            // Converts the timeout to milliseconds: timeout 60 gives 60000, so collection stops at
            // the first line read more than a minute after the start.
            long deadlineTime = timeout * 1000;
            for (String line = null; (line = reader.readLine()) != null
                    && running;) {
                if (!running) {
                    // running is false,finish it
                    break;
                }
                // Counts characters of every line read, matched or not, and the count is never
                // reset. Once it passes limit, each further match evicts the oldest entry before
                // adding, so the buffer stays at the size it had then. For example, with limit
                // 1000 and 12 buffered lines when 1000 characters are passed, the buffer remains
                // at 12 lines.
                byteCount += line.length();

                thisTime = System.currentTimeMillis();
                long t = thisTime - lastTime;
                if (t > deadlineTime) {
                    Log.d(tag, "now is timeout, stop by myself");
                    stopOnTimeout();
                }
                if (line.length() == 0) {
                    continue;
                }

                if (matchesFilter(line, filter)) {
                    Log.d(tag, "match filter");
                    synchronized (buffer) {
                        if (byteCount > limit && !buffer.isEmpty()) {
                            Log.d(tag, "over size limit");
                            buffer.remove(0);
                        }
                        buffer.add(line + "\r\n");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Destroys logcat however the loop ended: stop, timeout, end of stream or IOException.
            // The reader is closed once the process is gone.
            if (p != null) {
                p.destroy();
                p = null;
            }
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                    Log.e("Collector", "error closing stream", e);
                }
            }
        }
    }

    public void stopCollecting() {
        Log.d(tag, "stop");
        // Only sets the flag. The blocked readLine returns on the next log line, and
        // startCollecting's finally block destroys the process.
        running = false;
    }

    /**
     * With auto-save on, the buffer is saved at once. Otherwise the calling thread first sleeps
     * for saveDelay seconds (5 gives 5000 ms); an interrupt cuts the wait short and the save still
     * happens. An empty buffer is not saved, and the buffer is not cleared here.
     */
    public void saveToLocal() {

        Log.d(tag, String.valueOf(getAutoSave()));
        if (getAutoSave()) {
            Log.d(tag, "save2Local");
            synchronized (buffer) {
                if (buffer.size() > 0) {
                    Log.d(tag, "save2Local2");
                    saveLogs(buffer);
                }
            }
        } else {
            try {
                Thread.sleep(saveDelay * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(tag, "save2Local");
            synchronized (buffer) {
                if (buffer.size() > 0) {
                    Log.d(tag, "save2Local2");
                    saveLogs(buffer);
                }
            }
        }
    }
}
