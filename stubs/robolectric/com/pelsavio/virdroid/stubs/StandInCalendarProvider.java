/*
 * Stand-in for the device's calendar provider (authority com.android.calendar, the provider behind
 * android.provider.CalendarContract). Robolectric has none, so a test registers this one with
 * StandInCalendarProvider.install() (Robolectric.setupContentProvider) or with a ProviderInfo of
 * authority "com.android.calendar". It keeps the calendars, events and reminders tables in an
 * in-memory SQLite database and does real inserts, queries (selection and args), updates and
 * deletes on them, so that CalendarWriter, LegacyCalendarWriter and CalendarCleaner run against it.
 *
 * What it keeps of the real provider: the URIs content://com.android.calendar/calendars, /events
 * and /reminders, with or without a trailing row id; the query parameters caller_is_syncadapter
 * (accepted), account_name and account_type (they narrow calendars, and events through their
 * calendar, as the real provider does); an insert returns the row's URI; an event needs an
 * existing calendar_id, a dtstart and an eventTimezone and must not hold both dtend and duration;
 * a reminder marks its event hasAlarm; deleting a calendar deletes its events, and deleting an
 * event deletes its reminders. Columns it does not know are added on first use, so any column the
 * callers write can be read back. It sends nothing anywhere.
 */
package com.pelsavio.virdroid.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class StandInCalendarProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private static final String CALENDARS = "calendars";
    private static final String EVENTS = "events";
    private static final String REMINDERS = "reminders";

    private static final int MATCH_CALENDARS = 1;
    private static final int MATCH_CALENDAR_ID = 2;
    private static final int MATCH_EVENTS = 3;
    private static final int MATCH_EVENT_ID = 4;
    private static final int MATCH_REMINDERS = 5;
    private static final int MATCH_REMINDER_ID = 6;

    private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    /**
     * Registers a new instance for com.android.calendar with Robolectric and returns it.
     */
    public static StandInCalendarProvider install() {
        return Robolectric.setupContentProvider(StandInCalendarProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, CALENDARS, MATCH_CALENDARS);
        matcher.addURI(AUTHORITY, CALENDARS + "/#", MATCH_CALENDAR_ID);
        matcher.addURI(AUTHORITY, EVENTS, MATCH_EVENTS);
        matcher.addURI(AUTHORITY, EVENTS + "/#", MATCH_EVENT_ID);
        matcher.addURI(AUTHORITY, REMINDERS, MATCH_REMINDERS);
        matcher.addURI(AUTHORITY, REMINDERS + "/#", MATCH_REMINDER_ID);

        db = SQLiteDatabase.create(null);
        // These tables hold far fewer columns than the device's. A projection or selection naming
        // a column that no write has added yet, such as dirty or deleted, fails with an
        // SQLiteException here, where the device's provider would answer it.
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, ownerAccount TEXT, visible INTEGER DEFAULT 1,"
                + " sync_events INTEGER DEFAULT 0, calendar_timezone TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                + " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER,"
                + " duration TEXT, eventTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT,"
                + " hasAlarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                + " minutes INTEGER, method INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case MATCH_CALENDARS:
                return "vnd.android.cursor.dir/calendars";
            case MATCH_CALENDAR_ID:
                return "vnd.android.cursor.item/calendar";
            case MATCH_EVENTS:
                return "vnd.android.cursor.dir/event";
            case MATCH_EVENT_ID:
                return "vnd.android.cursor.item/event";
            case MATCH_REMINDERS:
                return "vnd.android.cursor.dir/reminder";
            default:
                return "vnd.android.cursor.item/reminder";
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        Where where = where(uri, selection, selectionArgs);
        Cursor cursor = db.query(table(uri), projection, where.selection, where.args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match != MATCH_CALENDARS && match != MATCH_EVENTS && match != MATCH_REMINDERS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        row.remove("_id");
        String table = table(uri);
        if (match == MATCH_EVENTS) {
            checkEvent(row);
        } else if (match == MATCH_REMINDERS) {
            Long eventId = row.getAsLong("event_id");
            if (eventId == null || count(EVENTS, "_id=?", String.valueOf(eventId)) == 0) {
                throw new IllegalArgumentException("Reminder needs the event_id of an existing event");
            }
        }
        // On the device, a write naming a column the table lacks fails. Here addMissingColumns
        // creates that column first, so a misspelt column name goes unnoticed.
        addMissingColumns(table, row);
        long id = db.insertOrThrow(table, null, row);
        if (match == MATCH_REMINDERS) {
            ContentValues alarm = new ContentValues();
            alarm.put("hasAlarm", 1);
            db.update(EVENTS, alarm, "_id=?", new String[]{row.getAsString("event_id")});
        }
        Uri result = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table), id);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        ContentValues row = new ContentValues(values);
        row.remove("_id");
        String table = table(uri);
        addMissingColumns(table, row);
        Where where = where(uri, selection, selectionArgs);
        int count = db.update(table, row, where.selection, where.args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        Where where = where(uri, selection, selectionArgs);
        List<String> ids = ids(table, where);
        for (String id : ids) {
            if (CALENDARS.equals(table)) {
                db.delete(REMINDERS, "event_id IN (SELECT _id FROM events WHERE calendar_id=?)", new String[]{id});
                db.delete(EVENTS, "calendar_id=?", new String[]{id});
            } else if (EVENTS.equals(table)) {
                db.delete(REMINDERS, "event_id=?", new String[]{id});
            }
            db.delete(table, "_id=?", new String[]{id});
        }
        if (!ids.isEmpty()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ids.size();
    }

    /**
     * Only the calendars, events and reminders URIs are matched here; other URIs of the device's
     * calendar provider, such as instances or attendees, throw Unknown URI instead of being
     * served.
     */
    private int match(Uri uri) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private String table(Uri uri) {
        switch (match(uri)) {
            case MATCH_CALENDARS:
            case MATCH_CALENDAR_ID:
                return CALENDARS;
            case MATCH_EVENTS:
            case MATCH_EVENT_ID:
                return EVENTS;
            default:
                return REMINDERS;
        }
    }

    /**
     * The caller's selection, narrowed by the row id of an item URI and by the account_name and
     * account_type query parameters (events are narrowed through their calendar).
     */
    private Where where(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();
        if (selection != null && selection.trim().length() > 0) {
            sql.append('(').append(selection).append(')');
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        int match = match(uri);
        if (match == MATCH_CALENDAR_ID || match == MATCH_EVENT_ID || match == MATCH_REMINDER_ID) {
            and(sql).append("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (match != MATCH_REMINDERS && match != MATCH_REMINDER_ID) {
            String accountName = uri.getQueryParameter("account_name");
            String accountType = uri.getQueryParameter("account_type");
            String prefix = CALENDARS.equals(table(uri)) ? "" : "calendar_id IN (SELECT _id FROM calendars WHERE ";
            StringBuilder account = new StringBuilder();
            if (accountName != null) {
                account.append("account_name=?");
                args.add(accountName);
            }
            if (accountType != null) {
                if (account.length() > 0) {
                    account.append(" AND ");
                }
                account.append("account_type=?");
                args.add(accountType);
            }
            if (account.length() > 0) {
                and(sql).append(prefix).append(account).append(prefix.length() > 0 ? ")" : "");
            }
        }
        Where where = new Where();
        where.selection = sql.length() > 0 ? sql.toString() : null;
        where.args = args.isEmpty() ? null : args.toArray(new String[args.size()]);
        return where;
    }

    private static StringBuilder and(StringBuilder sql) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        return sql;
    }

    private List<String> ids(String table, Where where) {
        List<String> ids = new ArrayList<String>();
        Cursor c = db.query(table, new String[]{"_id"}, where.selection, where.args, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private int count(String table, String selection, String arg) {
        Cursor c = db.query(table, new String[]{"_id"}, selection, new String[]{arg}, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * The checks the device's provider makes on a new event.
     */
    private void checkEvent(ContentValues row) {
        Long calendarId = row.getAsLong("calendar_id");
        if (calendarId == null || count(CALENDARS, "_id=?", String.valueOf(calendarId)) == 0) {
            throw new IllegalArgumentException("New events must specify an existing calendar id");
        }
        if (row.getAsLong("dtstart") == null) {
            throw new IllegalArgumentException("DTSTART cannot be empty.");
        }
        if (row.getAsString("eventTimezone") == null) {
            throw new IllegalArgumentException("EVENT_TIMEZONE is required");
        }
        String duration = row.getAsString("duration");
        if (row.getAsLong("dtend") != null && duration != null && duration.length() > 0) {
            throw new IllegalArgumentException("Cannot have both DTEND and DURATION in an event");
        }
    }

    private void addMissingColumns(String table, ContentValues row) {
        Set<String> columns = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        for (Map.Entry<String, Object> entry : row.valueSet()) {
            String column = entry.getKey();
            if (!COLUMN_NAME.matcher(column).matches()) {
                throw new IllegalArgumentException("Invalid column " + column);
            }
            if (!columns.contains(column.toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"");
                columns.add(column.toLowerCase(Locale.ROOT));
            }
        }
    }

    private static final class Where {
        String selection;
        String[] args;
    }
}
