/*
 * Schedules and cancels a repeating wall-clock alarm that starts SafeMobileService with the
 * send-feedback action every intervalMillis. schedule and cancel build the same intent with the
 * same request code 1, so the PendingIntent that cancel creates matches the one that schedule
 * registered.
 */
package com.pelsavio.virdroid.feedback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.virdroid.service.SafeMobileService;

public class FeedbackAlarm {

    /**
     * schedule uses this as both the first delay and the repeat period, and FeedbackTask.run uses
     * it as the minimum gap between reports, so changing it changes both.
     */
    public static long intervalMillis = AlarmManager.INTERVAL_HALF_HOUR;

    public static void schedule(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context, SafeMobileService.class);
        intent.setAction("com.pelsavio.vmi.action.SEND_FEEDBACK");

        PendingIntent pi = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first firing is one interval from now, for example now + 1,800,000 ms for half an
        // hour.
        long trigger = System.currentTimeMillis() + intervalMillis;

        // RTC_WAKEUP wakes the device when the alarm is due. A second call with an equal intent
        // replaces the earlier alarm rather than adding another one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, intervalMillis, pi);
    }

    public static void cancel(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, SafeMobileService.class);
        intent.setAction("com.pelsavio.vmi.action.SEND_FEEDBACK");

        PendingIntent pi = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }
}
