/*
 * Removes this app's calendar and its events from the calendar provider in a single run. It looks
 * up the calendar id by name, deletes the events with that id, then deletes the calendar row by
 * name. Any exception is caught and printed, so failures do not propagate to the thread running
 * the task.
 */
package com.pelsavio.virdroid.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class CalendarCleaner implements Runnable {
  private static final String TAG = CalendarCleaner.class.getSimpleName();
  
  private static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
  private static final Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
  
  private Context context;
  
  public CalendarCleaner(Context context){
    this.context = context;
  }
  
  /**
   * Find the calendar that this app created
   * @return the calendar id, or -1 if it is not found
   */
  private int findCalendarId() {
    Cursor calendarCursor = null;
    int calendarId = -1;
    ContentResolver contentResolver = context.getContentResolver();
    
    // Only the first calendar row with the app's name is used.
    calendarCursor = contentResolver.query(CALENDARS_URI, new String[] { "_id" }, "name=?", new String[]{"com.pelsavio.SafeMobile"},null);
          
    if(calendarCursor!=null) {
      
      if(calendarCursor.moveToFirst()) {
        calendarId = calendarCursor.getInt(0);
      }
      calendarCursor.close();
    }      
    return calendarId;
  }
  
  private void deleteEvents(int calendarId) {
    if(-1 != calendarId) {
      // Because of the guard above, the not-found value -1 deletes no events.
      int deletedRows = context.getContentResolver().delete(EVENTS_URI, "calendar_id=?", new String[]{String.valueOf(calendarId)});
      Log.d(TAG, "Deleted rows : "+deletedRows);
    }
  }
  
  private void deleteCalendar(int calendarId) {
    //Deletes by calendar name, not by id
    int deletedRows = context.getContentResolver().delete(CALENDARS_URI, "name=?", new String[]{"com.pelsavio.SafeMobile"});
    Log.d(TAG, "Calendar com.pelsavio.SafeMobile deleted:"+deletedRows);
  }

  @Override
  public void run() {
    try {
      int calendarId = findCalendarId();
      Log.d(TAG, "Safe Mobile's calendar Id:"+calendarId);
      
      // Only a positive id triggers deletion, so both the -1 not-found value and id 0 skip cleanup
      // entirely.
      if(calendarId > 0){
	      deleteEvents(calendarId);
	      deleteCalendar(calendarId);
      }
    } catch (Exception unexpected) {
        // Catching everything here, including provider or permission errors, keeps the failure out
        // of the thread that runs this task.
        unexpected.printStackTrace();
    } 
  }
}
