/*
 * Content observer that calls updateFormat and then updateTime on a DigitalClock it holds only by
 * weak reference. Its Handler binds to the constructing thread's looper, so callbacks arrive on
 * that thread. Once the clock has been collected, the observer unregisters itself and ignores any
 * runtime failure.
 */
package com.pelsavio.virdroid.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

class DigitalClockObserver extends ContentObserver
{
    private WeakReference   clockRef;
    private Context         context;

    public DigitalClockObserver(DigitalClock clock)
    {
        super(new Handler());

        clockRef = new WeakReference(clock);
        // The context is held strongly so that unregistering still works after the weakly held
        // clock is gone.
        context  = clock.getContext();
    }

    @Override
    public void onChange(boolean selfChange)
    {
        DigitalClock clock = (DigitalClock)clockRef.get();
        if(clock != null)
        {
            clock.updateFormat();
            clock.updateTime();
        }
        else
        {
            try
            {
                context.getContentResolver().unregisterContentObserver(this);
            }
            catch(RuntimeException re)
            {
                // ignore
            }
        }
    }

}
