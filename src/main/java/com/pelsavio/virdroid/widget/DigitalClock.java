/*
 * Keeps a text view in step with the wall clock. onFinishInflate finds the children and draws
 * once, onAttachedToWindow registers a time broadcast receiver and a settings observer, and
 * onDetachedFromWindow removes both. Those listeners call back into updateTime and updateFormat,
 * which share the calendar and format fields. updateFormat picks the pattern and hides the AM/PM
 * label in 24-hour mode.
 */
package com.pelsavio.virdroid.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.virdroid.R;

import java.util.Calendar;

/**
 * The time of day, as on the unlock screens: a timeDisplay text and an am_pm label among its
 * children. It follows the clock, the time zone and the 12/24-hour setting while it is attached.
 */
public class DigitalClock extends LinearLayout
{
    /**
     * With h:mm, 13:05 shows as 1:05; with kk:mm it shows as 13:05.
     */
    private static final String M12 = "h:mm";
    private static final String M24 = "kk:mm";

    Calendar        calendar;
    final Handler   handler = new Handler();

    private String              format;
    private TextView            timeDisplay;
    private AmPmLabel           amPm;
    private TimeZoneReceiver    receiver;
    private DigitalClockObserver observer;

    public DigitalClock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        timeDisplay = (TextView)findViewById(R.id.timeDisplay);
        amPm        = new AmPmLabel(this, null);
        calendar    = Calendar.getInstance();

        // updateFormat runs before updateTime so the first text follows the user's 12/24-hour
        // choice rather than the 24-hour fallback.
        updateFormat();
        updateTime();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The null checks keep a second attach from registering twice; detach sets them back to
        // null so the next attach registers again.
        if(receiver == null)
        {
            receiver = new TimeZoneReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(receiver, filter);
        }

        if(observer == null)
        {
            observer = new DigitalClockObserver(this);
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, observer);
        }

        // Redraws on attach because no tick arrived while the view was detached, so the shown
        // minute may be stale.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if(receiver != null)
        {
            // Unregistering on detach stops the context from holding and calling a clock that is
            // off screen.
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }

        if(observer != null)
        {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    void updateTime()
    {
        // Guards against a call before onFinishInflate, which creates the calendar; for the same
        // reason the format falls back to 24-hour when it is null.
        if(calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(System.currentTimeMillis());

        if(timeDisplay != null)
        {
            timeDisplay.setText(DateFormat.format(format == null ? M24 : format, calendar));
        }
        if(amPm != null)
        {
            amPm.setAmPm(calendar.get(Calendar.AM_PM) == Calendar.AM);
        }
    }

    void updateFormat()
    {
        final boolean is24 = DateFormat.is24HourFormat(getContext());
        format = is24 ? M24 : M12;

        if(amPm != null)
        {
            amPm.setVisible(!is24);
        }
    }
}
