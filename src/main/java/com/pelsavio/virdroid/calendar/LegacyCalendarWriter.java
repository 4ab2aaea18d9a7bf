/*
 * Pre-API-14 counterpart of CalendarWriter that uses raw calendar provider URIs and column names.
 * It clears the events of the calendar named after the app, creates that calendar if it is
 * missing, then inserts each ContentValues event with an optional reminder. The whole run holds a
 * lock on the context, and a failing event is logged and skipped.
 */
package com.pelsavio.virdroid.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import java.util.List;

public class LegacyCalendarWriter implements Runnable {
  private static final String TAG = LegacyCalendarWriter.class.getSimpleName();
  
  private static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
  private static final Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
  private static final Uri REMINDERS_URI = Uri.parse("content://com.android.calendar/reminders");
  
  private Context context;
  private List events;
  
  public LegacyCalendarWriter(Context context, List events){
    this.context = context;
    this.events = events;
  }
  
  /**
   * Find the calendar that this app created
   * @return the calendar id, or -1 if it is not found
   */
  private int findCalendarId() {  	
    Cursor calendarCursor = null;
    int calendarId = -1;
    ContentResolver contentResolver = context.getContentResolver();
    
    // Matches by calendar name only, and the first matching row wins.
    calendarCursor = contentResolver.query(CALENDARS_URI, new String[] { "_id" }, "name=?", new String[]{"com.pelsavio.SafeMobile"},null);
          
    if(calendarCursor!=null) {
      
      if(calendarCursor.moveToFirst()) {
        calendarId = calendarCursor.getInt(0);
      }
      calendarCursor.close();
    }      
    
    return calendarId;
  }
  
  /**
   * Delete the calendar events
   * @param calendarId the calendar whose events are deleted; -1 deletes nothing
   */
  private void deleteEvents(int calendarId) {
  	// The id -1 means there is no calendar, so nothing is deleted.
  	if(-1 != calendarId) {
  	  int deletedRows = context.getContentResolver().delete(EVENTS_URI, "calendar_id=?", new String[]{String.valueOf(calendarId)});
  	  Log.d(TAG, "Deleted rows : "+deletedRows);
  	}
  }
  
  /**
   * Create the calendar of this app
   * @return the calendar Id of calendar created, or -1 if the provider refused it
   */
  private int createCalendar() {  		
    // The sync account, account type, name and owner all use the same app name, and the timezone
    // is the device's current one.
    ContentValues value = new ContentValues();
    value.put("_sync_account", "com.pelsavio.SafeMobile");
    value.put("_sync_account_type", "com.pelsavio.SafeMobile");
    value.put("name", "com.pelsavio.SafeMobile");
    //display in the calendar
    value.put("displayName", "TMSMW");
    //calendar color
    value.put("color", 0xdc0000);
    //Access level
    value.put("access_level", 700);
    value.put("selected", 1);//Indicates that the calendar should be selected for display. 
    value.put("ownerAccount", "com.pelsavio.SafeMobile");
    value.put("sync_events", 1);
    value.put("timezone", Time.getCurrentTimezone());
    value.put("hidden", 0);
    Uri uri= context.getContentResolver().insert(CALENDARS_URI, value);
    Log.d(TAG, "Insert calendar result uri:"+uri);
    // The id is parsed from the uri's last segment, and a null uri gives -1.
    return uri == null ? -1 : Integer.parseInt(uri.getLastPathSegment());
  }

  @Override
  public void run() {
    // This is the same lock that CalendarWriter takes, so runs sharing a Context do not overlap.
    synchronized(context) {
  	
    	//Delete old events of this app's calendar
    	deleteEvents(findCalendarId());
    	
    	// Any negative id means there is no calendar; the created id is not kept and is looked up
    	// again for each event.
    	if(findCalendarId() < 0) {
    		createCalendar();
    	}
    	
	    	// Each element must be ContentValues; anything else throws, is logged, and is skipped.
	    	for(Object entity : events) {
	    	  try {
	    		ContentValues contentValues = (ContentValues)entity;
	    		Log.d(TAG, "Inserting event:"+contentValues);
	    		//Insert calendar event
	    		contentValues.put("calendar_id", findCalendarId());
	    		
	    		// When both duration and dtend are set, dtend is dropped so that only the duration
	    		// defines the event's end.
	    		if(null != contentValues.getAsString("duration") && null != contentValues.getAsLong("dtend")) {
	    			contentValues.remove("dtend");
	    		}
	    		// _id is removed so that the provider assigns a new row id.
	    		contentValues.remove("_id");
	    		
	    		// minutes and method belong to the reminders table, not to events, so they are
	    		// taken out before the event insert.
	    		Integer minutes = contentValues.getAsInteger("minutes");
	    		Integer method = contentValues.getAsInteger("method");
	    		contentValues.remove("minutes");
	    		contentValues.remove("method");	    		
	    		
	    		Uri uri = context.getContentResolver().insert(EVENTS_URI, contentValues);
	    		Log.d(TAG, "Inserted event uri:"+uri);	    		
	    		
	    		// A reminder is added only when the event was inserted and minutes is positive;
	    		// for example, minutes 15 and uri .../events/7 add a 15-minute reminder for event
	    		// 7.
	    		if(null != uri && null != minutes && minutes > 0) {
	    			long eventId = Long.parseLong(uri.getLastPathSegment());	    			
	    			ContentValues reminderValue = new ContentValues();
	    			reminderValue.put("event_id", eventId);
	    			reminderValue.put("minutes", minutes);
	    			reminderValue.put("method", method);
	    			// A failed reminder insert only shows up as a null uri in the log; the event
	    			// stays.
	    			uri = context.getContentResolver().insert(REMINDERS_URI, reminderValue);
	    			Log.d(TAG, "Reminder insert result:"+uri);
	    		}
	    		
	    		
	    	  } catch (Exception unexpected) {
	    	    Log.e(TAG, "Failed to insert calendar event.", unexpected);
	    	  }
	    	}
      
    }
  }
}
