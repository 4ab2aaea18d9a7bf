/*
 * Replaces the events of this app's local calendar through CalendarContract. Holding a lock on the
 * context, it clears the calendar's events and creates the calendar if it is missing. It then
 * inserts each ContentValues event, plus a reminder row when the event carries a positive reminder
 * time. Events are modified in place before insertion, and a failure on one event is logged
 * without stopping the rest.
 */
package com.pelsavio.virdroid.calendar;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import java.util.List;

/**
 * Write events into a local calendar owned by this app.
 */
@TargetApi(14)
public class CalendarWriter implements Runnable {
	private static final String TAG = CalendarWriter.class.getSimpleName();
	
	private Context context;
	private List events;
	
	public CalendarWriter(Context context, List events) {
		this.context = context;
		this.events = events;
	}
	
	/**
	 * Returns the new calendar's id, or -1 when the insert fails; a null result uri makes the
	 * parse throw, and that is caught.
	 */
	private int createCalendar() {
		int calendarId = -1;
		try {
			ContentValues values = new ContentValues();
	  		values.put(Calendars.ACCOUNT_NAME, "com.pelsavio.SafeMobile");
			values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
	  		values.put(Calendars.NAME, "com.pelsavio.SafeMobile");			
	    //Display name 
	    values.put(Calendars.CALENDAR_DISPLAY_NAME, "TMSMW");
	    //Calendar color
	    values.put(Calendars.CALENDAR_COLOR, 0x000000);
	    //Access level
	    values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
	    values.put(Calendars.OWNER_ACCOUNT, "com.pelsavio.SafeMobile");
	    //Visible or not
	    values.put(Calendars.VISIBLE, 1);
	    values.put(Calendars.SYNC_EVENTS, 1);
			
			// The provider accepts calendar inserts only from a sync adapter, so the uri carries
			// the sync-adapter flag together with the account name and type.
			Uri calendarUri = Calendars.CONTENT_URI.buildUpon().appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
						.appendQueryParameter(Calendars.ACCOUNT_NAME, "com.pelsavio.SafeMobile")
		  		.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
			
			Uri uri = context.getContentResolver().insert(calendarUri, values);
			Log.d(TAG, "Calendar create result:"+uri);
			calendarId = Integer.parseInt(uri.getLastPathSegment());
		}catch(Exception unexpected){
			Log.d(TAG, "Insert calendar failed:"+unexpected.getMessage(), unexpected);
		} 
		return calendarId;
	}
	
    /**
     * The id -1 means there is no calendar, so nothing is deleted.
     */
    private void deleteEvents(int calendarId) {
      	if(-1 != calendarId) {
	  	  int deletedRows = context.getContentResolver().delete(Events.CONTENT_URI, "calendar_id=?", new String[]{String.valueOf(calendarId)});
	  	  Log.d(TAG, "Deleted rows : "+deletedRows);
	  	}
	 }
	
	/**
	 * Find the calendar that this app created.
	 * 
	 * @return the calendar id, or -1 if it is not found
	 */
	private int findCalendarId() {
		Cursor calendarCursor = null;
		int calendarId = -1;		
	    
		Uri uri = Calendars.CONTENT_URI.buildUpon().appendQueryParameter(Calendars.ACCOUNT_NAME, "com.pelsavio.SafeMobile")
  			.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
		calendarCursor = context.getContentResolver().query(uri, null, null,null,null);
	          
	    if(null != calendarCursor){
	    	if(calendarCursor.moveToFirst()){
	    		// The query has no selection, so the first row's account name is checked; if that
	    		// row belongs to another account, the result is -1.
	    		if("com.pelsavio.SafeMobile".equals(calendarCursor.getString(calendarCursor.getColumnIndex(Calendars.ACCOUNT_NAME)))) {
	    			calendarId = calendarCursor.getInt(calendarCursor.getColumnIndex(Calendars._ID));
	    		}
	    	}
	    	calendarCursor.close();
	    }
	    
	    Log.d(TAG, "calendarId:"+calendarId);
	    return calendarId;
	}
	  
  
	@Override
	public void run() { 
	  // Locking on the context stops runs that share a Context, including the legacy writer, from
	  // interleaving their deletes and inserts.
	  synchronized(context) {
		  
		  Log.d(TAG, "Deleting safe mobile calendar event.");
		  // Clearing first makes each run replace the calendar's contents with the given list;
		  // when there is no calendar, nothing is deleted.
		  deleteEvents(findCalendarId());
		  
		  // The id is looked up again because createCalendar's result is not kept; each event
		  // below also queries the id afresh.
		  if(-1 == findCalendarId()) {
			  createCalendar();
			  Log.d(TAG, "Create safe mobile calendar.");
		  }
		  
		    	// An element that is not ContentValues throws ClassCastException, which the catch
		    	// logs before moving on to the next element.
		    	for(Object entity : events) {
		    	  try {
		    		ContentValues eventEntity = (ContentValues)entity;
		    		Log.d(TAG, "Inserting event:"+eventEntity);
		    		//Insert calendar event
		    		eventEntity.put(Events.CALENDAR_ID, findCalendarId());
		    		
		    		//Remove DTEND when DURATION exists
		    		if(null != eventEntity.getAsString(Events.DURATION) && null != eventEntity.getAsLong(Events.DTEND)) {
		    			eventEntity.remove(Events.DTEND);
		    		}
		    		
		    		// _id is dropped so that the provider assigns a new row id.
		    		eventEntity.remove(Events._ID);
		    		// Reminder fields are not event columns, so they are read out and removed
		    		// before the event insert and then written to Reminders.
		    		Integer minutes = eventEntity.getAsInteger(Reminders.MINUTES);
		    		Integer method = eventEntity.getAsInteger(Reminders.METHOD);
		    		eventEntity.remove(Reminders.MINUTES);
		    		eventEntity.remove(Reminders.METHOD);
		    		
		    		Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, eventEntity);
		    		Log.d(TAG, "Inserted event uri:"+uri);
		    		
		    		// No reminder is made when the insert failed, when minutes is absent, or when
		    		// minutes is 0 or less; method may still be null.
		    		if(null != uri && null != minutes && minutes > 0) {
		    			// The event id is the uri's last path segment; for example, .../events/42
		    			// gives 42.
		    			long eventId = Long.parseLong(uri.getLastPathSegment());
		    			
		    			ContentValues reminderValue = new ContentValues();
		    			reminderValue.put(Reminders.EVENT_ID, eventId);
		    			reminderValue.put(Reminders.MINUTES, minutes);
		    			reminderValue.put(Reminders.METHOD, method);
		    			context.getContentResolver().insert(Reminders.CONTENT_URI, reminderValue);
		    		}
		    	  } catch (Exception unexpected) {
		    	    Log.e(TAG, "Failed to insert calendar event.", unexpected);
		    	  }
		    	}
      
	  }
	}
}
