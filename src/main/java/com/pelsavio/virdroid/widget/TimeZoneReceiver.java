/*
 * Broadcast receiver that hands each intent to a weakly held DigitalClock by posting a
 * ClockUpdateTask to the clock's handler, so the update runs on that handler's thread. The task is
 * told whether the action was a time-zone change. After the clock is collected, the receiver
 * unregisters itself through the Context saved from the clock, not the one passed in.
 */
package com.pelsavio.virdroid.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class TimeZoneReceiver extends BroadcastReceiver
{
    private WeakReference   clockRef;
    private Context         context;

    public TimeZoneReceiver(DigitalClock clock)
    {
        clockRef = new WeakReference(clock);
        context  = clock.getContext();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final boolean timeZoneChanged = intent.getAction()
            .equals(Intent.ACTION_TIMEZONE_CHANGED);

        DigitalClock clock = (DigitalClock)clockRef.get();
        if(clock != null)
        {
            clock.handler.post(new ClockUpdateTask(this, timeZoneChanged, clock));
        }
        else
        {
            try
            {
                this.context.unregisterReceiver(this);
            }
            catch(RuntimeException re)
            {
                // ignore
            }
        }
    }
}
