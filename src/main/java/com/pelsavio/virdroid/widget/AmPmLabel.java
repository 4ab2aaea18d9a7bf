/*
 * Shows the locale's AM or PM marker in an optional TextView found by id under a root view. The
 * constructor finds the view, applies the typeface when both exist, and caches both marker
 * strings. setVisible and setAmPm do nothing when the view was not found.
 */
package com.pelsavio.virdroid.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.virdroid.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

class AmPmLabel
{
    private TextView    label;
    private String      amString;
    private String      pmString;

    AmPmLabel(View rootView, Typeface typeface)
    {
        label = (TextView)rootView.findViewById(R.id.am_pm);
        if(label != null && typeface != null)
        {
            label.setTypeface(typeface);
        }

        DateFormatSymbols symbols = new DateFormatSymbols();
        String markers[] = symbols.getAmPmStrings();

        // Calendar.AM and Calendar.PM are 0 and 1, which are the indexes of the two entries that
        // getAmPmStrings returns.
        amString = markers[Calendar.AM];
        pmString = markers[Calendar.PM];
    }

    void setVisible(boolean visible)
    {
        if(label != null)
        {
            label.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void setAmPm(boolean isAm)
    {
        if(label != null)
        {
            label.setText(isAm ? amString : pmString);
        }
    }
}
