/*
 * Runnable that TimeZoneReceiver posts to a clock's handler. When the broadcast was a time-zone
 * change, it first replaces the clock's calendar with a fresh Calendar.getInstance(), then calls
 * the clock's updateTime.
 */
package com.pelsavio.virdroid.widget;

import java.util.Calendar;

class ClockUpdateTask implements Runnable
{
    final boolean       timeZoneChanged;
    final DigitalClock  clock;
    final TimeZoneReceiver receiver;

    ClockUpdateTask(TimeZoneReceiver receiver, boolean timeZoneChanged,
            DigitalClock clock)
    {
        this.receiver    = receiver;
        this.timeZoneChanged = timeZoneChanged;
        this.clock       = clock;
    }

    @Override
    public void run()
    {
        if(timeZoneChanged)
        {
            clock.calendar = Calendar.getInstance();
        }

        clock.updateTime();
    }
}
