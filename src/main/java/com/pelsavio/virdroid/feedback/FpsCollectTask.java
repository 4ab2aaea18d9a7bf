/*
 * Samples the session frame rate every ten seconds while a session is active. Each sample is
 * stored through the application's addFpsSample against the package saved under current_app, and
 * FeedbackTask later drains these samples. The loop runs until stop clears the volatile flag;
 * reset sets the flag again so the same instance can be resubmitted.
 */
package com.pelsavio.virdroid.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.service.UniaManager;

public class FpsCollectTask implements Runnable {

    private UniaManager uniaManager;
    /**
     * volatile so a stop from another thread is seen at the next loop check. That check comes only
     * after the current sleep, which can take up to ten seconds.
     */
    private volatile boolean running = true;
    private SharedPreferences prefs;

    public FpsCollectTask(Context context) {

        uniaManager = UniaManager.getInstance(context.getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(SafeMobileApplication.getInstance());

    }

    public void stop() {
        running = false;
    }

    /**
     * Lets a stopped task run again; SafeMobileService calls it before executing the task anew.
     */
    public void reset() {
        running = true;
    }

    @Override
    public void run() {
        while (running) {
            try {
                if (uniaManager.isSessionActive()) {
                    String packageName = prefs.getString("current_app", "");
                    // With no current package, no sample is taken, but the loop still sleeps.
                    if (!TextUtils.isEmpty(packageName)) {
                        SafeMobileApplication.getInstance().addFpsSample(packageName, uniaManager.getFps());
                        // getFps is called a second time for the log, so the logged value can
                        // differ from the stored one.
                        Log.d("CollectFpsTask", "PackageName:" + packageName + " Fps:" + uniaManager.getFps());
                    }
                }

                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e("CollectFpsTask", "Failed to collect fps info.", e);
            }
        }
    }
}
