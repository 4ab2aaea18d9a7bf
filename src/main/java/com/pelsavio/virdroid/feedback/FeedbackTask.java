/*
 * Builds one protobuf feedback report holding device details, session statistics and collected
 * frame-rate samples, and sends it through the native engine. run is throttled by a timestamp in
 * the default shared preferences: it returns early when the last report is younger than
 * FeedbackAlarm.intervalMillis. Otherwise it initialises the engine, serialises the message, adds
 * it as a single data blob and sends it. Once the message is built, the timestamp is written even
 * if sending throws, so a failed attempt still waits a full interval. The FPS samples come from
 * the application object, which FpsCollectTask fills.
 */
package com.pelsavio.virdroid.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.util.SystemInfo;
import com.pelsavio.virdroid.feedback.pb.FeedbackProto.FPS;
import com.pelsavio.virdroid.feedback.pb.FeedbackProto.RTT;
import com.pelsavio.virdroid.feedback.pb.FeedbackProto.SmwFeedBackMessage;

import java.io.ByteArrayOutputStream;
import java.util.Set;

public class FeedbackTask implements Runnable {

    private Context context;
    private FeedbackEngine engine;
    private FeedbackConfig config;
    private SharedPreferences prefs;
    private UniaManager stats;

    public FeedbackTask(Context context, FeedbackEngine engine, FeedbackConfig config) {
        // Stores the application context rather than the context passed in; the preferences and
        // UniaManager are taken from it.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.engine = engine;
        this.config = config;
        stats = UniaManager.getInstance(context.getApplicationContext());
    }

    private SmwFeedBackMessage buildMessage() {
        SmwFeedBackMessage.Builder builder = SmwFeedBackMessage.newBuilder();
        builder.setClientVersion(SystemInfo.getAppVersionName(context));
        builder.setCpuCoreNumber(SystemInfo.getCpuCoreCount());
        builder.setCpuFrequency(SystemInfo.getCpuMaxFreq());
        builder.setProcessor(SystemInfo.getCpuModel());
        builder.setMemory(SystemInfo.getTotalMemory(context));
        builder.setStorage(SystemInfo.getExternalStorageSize());
        builder.setGpsEnabled(SystemInfo.isGpsEnabled(context));

        // Sends an empty string when no manager_server value is saved.
        builder.setServerVersion(prefs.getString("manager_server", ""));
        builder.setDecodeTime(stats.getDecodeCost());
        builder.setNetworkType(SystemInfo.getNetworkTypeName(context));
        // Encode time is always reported as 0.
        builder.setEncodeTime(0);
        builder.setModel(Build.MODEL);

        // The cast to int keeps only the low 32 bits of the long duration.
        builder.setLoginProcessTime((int) stats.getConnectDuration());

        // Each report carries exactly one RTT entry, with average and max, under
        // heartbeatInterval.
        RTT.Builder rttBuilder = RTT.newBuilder();
        rttBuilder.setAverage(stats.getAveRtt());
        rttBuilder.setMax(stats.getMaxRtt());
        builder.addHeartbeatInterval(rttBuilder);

        if(SafeMobileApplication.getInstance() != null){
            // Held against addFpsSample, so no sample lands between the snapshot and the clear.
            synchronized (SafeMobileApplication.getInstance()) {
                // Each snapshot key maps to one FPS builder per app. The unchecked casts assume
                // that shape, and each builder is built into the message before the samples are
                // cleared.
                for (String key : (Set<String>) SafeMobileApplication.getInstance().getFpsSnapshot().keySet()) {
                    FPS.Builder fpsBuilder = (FPS.Builder) SafeMobileApplication.getInstance().getFpsSnapshot().get(key);
                    Log.d("FeedbackTask","Add package name:" + fpsBuilder.getAppName() + " fps count:" + fpsBuilder.getValueCount());
                    builder.addFps(fpsBuilder.build());
                }
                // Clearing inside the same lock means each sample is reported at most once;
                // cleared samples are gone even if sendData later fails.
                SafeMobileApplication.getInstance().clearFpsSamples();
            }
        }

        return builder.build();
    }

    /**
     * initCtx runs only if init succeeds. Network type 1, buffer size 1024 and force-sync true are
     * fixed. A failure is only logged, and run goes on to send anyway.
     */
    private void initEngine() {
        boolean ret = engine.init();
        if (ret) {
            ret = engine.initCtx(config.getPath(), config.getToken(), config.getAccount(),
                    config.getDeviceId(), config.getServer(), config.getPort(), 1,
                    config.getFlags(), 1024, true);
            Log.d("FeedbackTask", "Init feedback context engine:" + ret);
        }
    }

    @Override
    public void run() {

        // The default of 0 means the first run passes the check.
        long lastReport = prefs.getLong("spn_last_report_time", 0);
        // Example: a report 20 minutes ago gives 1,200,000 < 1,800,000, so the run is skipped. A
        // clock set back makes the difference negative, which also skips.
        if (System.currentTimeMillis() - lastReport < FeedbackAlarm.intervalMillis) {
            Log.d("FeedbackTask", "Spn feed back interval should more than 30 minutes");
            return;
        }

        initEngine();

        SmwFeedBackMessage message = buildMessage();
        ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();

        try {
            // writeTo may throw IOException, which the catch below logs.
            message.writeTo(bufferOutputStream);
            Log.d("FeedbackTask", "Send feedback data lengh:" + bufferOutputStream.toByteArray().length);
            // The size passed is the full serialised byte count, and the third argument is always
            // true.
            engine.addDataBlob(bufferOutputStream.toByteArray(), bufferOutputStream.toByteArray().length, true);
            // The send result is only logged; it does not change what happens next.
            boolean ret = engine.sendData();

            Log.d("FeedbackTask", "Send message to server:" + message.toString());

            Log.d("FeedbackTask", "Send feedback data:" + ret);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // apply saves asynchronously. The time is stamped whether or not sending
                // succeeded.
                prefs.edit().putLong("spn_last_report_time",
                        System.currentTimeMillis()).apply();
                bufferOutputStream.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }
}
