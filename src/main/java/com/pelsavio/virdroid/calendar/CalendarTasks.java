/*
 * Picks the calendar task implementation: the CalendarContract writer on API 14 and above, the
 * raw-URI writer below that, and a cleaner that removes the app's calendar.
 */
package com.pelsavio.virdroid.calendar;

import android.content.Context;
import android.os.Build;

import java.util.List;

public class CalendarTasks {

     public static Runnable createSyncTask(Context context, List eventInsertionList){
       // The events list is passed through unchanged, and both writers expect ContentValues
       // elements.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    	  
    	  return new CalendarWriter(context, eventInsertionList); 
      } else {
        
    	  return new LegacyCalendarWriter(context, eventInsertionList);
      }
    }
     
    public static Runnable createCleanupTask(Context context) {
      return new CalendarCleaner(context);
    }

}
