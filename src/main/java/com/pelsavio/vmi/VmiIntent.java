/*
 * Holds an Android intent's action, data URI, MIME type, categories, flags and extras, builds them
 * from JSON or a Parcel, and turns them back into an android.content.Intent. The JSON constructor
 * fills action, flags, categories and a Bundle of extras. writeToParcel and readFromParcel share
 * one fixed field order, and VmiIntentCreator reads it back through the Parcel constructor.
 * toIntent copies the fields onto a new Intent, and toString summarizes them through
 * appendShortString.
 */
package com.pelsavio.vmi;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VmiIntent implements Parcelable
{
    private static final String LOG_TAG =
        VmiIntent.class.getSimpleName();

    /**
     * Parcelable needs this public static CREATOR, which rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR =
        new VmiIntentCreator();

    /**
     * The action of the intent.
     */
    private String action;

    /**
     * An intent stores a URI that specifies the data to operate on.
     */
    private Uri data;

    /**
     * The MIME type of the intent.
     */
    private String type;

    /**
     * The categories of the intent.
     */
    private HashSet categories;

    /**
     * Flags added to the intent.
     */
    private int flags;

    /**
     * An intent can pass data as Bundle.
     */
    private Bundle extras;

    /**
     * Fills every field from p in the same order writeToParcel wrote them.
     */
    public VmiIntent(Parcel p)
    {
        readFromParcel(p);
    }

    /**
     * Create a new VmiIntent by the JSON string
     *
     * @param intentString Intent Representation in JSON format
     */
    public VmiIntent(String intentString) throws JSONException 
    {
        JSONObject intentMessage = new JSONObject(intentString);
        // optString and optInt return an empty action and zero flags when the keys are missing,
        // instead of throwing.
        this.action     = intentMessage.optString("action");
        this.flags      = intentMessage.optInt("flags");

        /*
         * Categories
         */
        JSONArray jsonArray = intentMessage.optJSONArray("category");
        // Categories are a JSON array of strings, and duplicates collapse in the set. When the key
        // is missing or the array is empty, the set stays null, so toIntent adds no category.
        if(null != jsonArray && 0 < jsonArray.length())
        {
            if(null == this.categories)
            {
                this.categories = new HashSet();
            }
            for(int i = 0; i < jsonArray.length(); i++)
            {
                this.categories.add(jsonArray.getString(i));
            }
        }

        /*
         * extra
         */
        jsonArray = intentMessage.optJSONArray("extras");
        // After JSON construction, extras is always a non-null Bundle, even without an extras key.
        // So toString on a JSON-built intent reports (has extras).
        this.extras = new Bundle();
        if(null != jsonArray && 0 < jsonArray.length())
        {
            /*
             *  Iterate all field in extras
             */
            for(int i = 0; i < jsonArray.length(); i++)
            {
                /*
                 * Retrieve data for calendar event
                 */
                JSONArray calendarEventArray = jsonArray.getJSONObject(i).optJSONArray("calendarEvents");
                // An element holding calendarEvents adds only that list, under the same key. The
                // break then ends the loop, so no later element is read.
                if(null != calendarEventArray)
                {
                    ArrayList contentValuesList = toContentValuesList(calendarEventArray);
                    this.extras.putParcelableArrayList("calendarEvents", contentValuesList);
                    break;
                }

                /*
                 * Retrieve string/boolean/integer data
                 */
                Iterator<String> fields = jsonArray.getJSONObject(i).keys();
                // Other elements are merged into one Bundle, and a key repeated in a later element
                // overwrites the earlier value.
                while(fields.hasNext())
                {
                    String field = fields.next();
                    Object value = jsonArray.getJSONObject(i).opt(field);

                    if(null == value)
                        continue;

                    // Only strings, booleans and ints are kept; doubles, longs, nested objects,
                    // arrays and JSON null are skipped. For example, {"id": 5, "ok": true, "x":
                    // 1.5} yields an int extra id and a boolean extra ok.
                    if(value instanceof String)
                    {
                        this.extras.putString(field, (String)value);
                    }
                    else if(value instanceof Boolean)
                    {
                        this.extras.putBoolean(field, (Boolean)value);
                    }
                    else if(value instanceof Integer)
                    {
                        this.extras.putInt(field, (Integer)value);
                    }
                }
            } 
        }
    }

    /**
     * Turns each JSON object in the array into one ContentValues, in array order, storing every
     * value as a String via getString. An array item that is not an object makes getJSONObject
     * throw JSONException.
     */
    private ArrayList toContentValuesList(JSONArray jsonArray) throws JSONException
    {
        ArrayList contentValuesList = new ArrayList();
        for(int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject  jsonObj         = jsonArray.getJSONObject(i);
            ContentValues values        = new ContentValues();
            Iterator<String> fields     = jsonObj.keys();
            while(fields.hasNext())
            {
                String field = fields.next();
                values.put(field, jsonObj.getString(field));
            }
            contentValuesList.add(values);
        }
        return contentValuesList;
    }

    /**
     * Create a corresponding Android intent object.
     *
     * @return an Android-compatible intent object.
     */
    public Intent toIntent()
    {
        Intent intent = new Intent();

        intent.setAction(this.action);

        if(null != this.categories)
        {
            for(String s : (HashSet<String>) this.categories)
                intent.addCategory(s);
        }
        // addFlags ORs into the new intent's zero flags, so the result equals this.flags.
        intent.addFlags(this.flags);

        // If copying the extras fails, the failure is logged and the intent is still returned
        // without them.
        try
        {
            intent.putExtras(this.extras);
        }
        catch(Exception ex)
        {
            Log.d(LOG_TAG, "Get exception:", ex);
        }
        // Sets data and type together as the last step. For a JSON-built instance both are null
        // here, because that constructor never assigns them.
        intent.setDataAndType(this.data, this.type);
        return intent;
    }

    /**
     * Reads action, data URI, type, flags, a category count followed by that many strings, and
     * then the bundle. Any change here must be mirrored in writeToParcel.
     */
    public void readFromParcel(Parcel p)
    {
        setAction(p.readString());
        // Uri.CREATOR reads the form that Uri.writeToParcel writes, including its null marker, so
        // a null data URI comes back as null.
        this.data = Uri.CREATOR.createFromParcel(p);
        this.type = p.readString();
        this.flags = p.readInt();
        int N = p.readInt();
        // A count of zero gives null categories, so an empty set that was written out reads back
        // as null.
        if (N > 0)
        {
            this.categories = new HashSet();
            int i;
            for (i=0; i<N; i++)
            {
                // Categories are interned like the action, so equal strings share one instance.
                this.categories.add(p.readString().intern());
            }
        }
        else
        {
            this.categories = null;
        }

        try
        {
            // If reading the bundle fails, the stack trace is printed and extras keeps its
            // previous value, which is null for a new instance.
            this.extras = p.readBundle();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setAction(String action)
    {
        // Interns a non-null action; a null action stays null.
        this.action = action != null ? action.intern() : null;
    }

    /**
     * Appends space-separated act=, cat=[...], dat=, typ=, flg=0x and (has extras) parts, but only
     * for fields that are set. first tracks whether a separator is needed. For example, action "a"
     * with flags 16 gives "act=a flg=0x10", since toHexString prints lowercase hex without
     * padding.
     */
    public void appendShortString(StringBuilder b, boolean hideData, boolean backwards, boolean showExtras)
    {
        boolean first = true;

        if (this.action != null)
        {
            b.append("act=").append(this.action);
            first = false;
        }
        if (this.categories != null)
        {
            if (!first)
            {
                b.append(' ');
            }

            first = false;
            b.append("cat=[");

            Iterator it = this.categories.iterator();
            boolean firstCat = true;
            while (it.hasNext())
            {
                if (!firstCat)
                {
                    b.append(",");
                }

                b.append((String)it.next());
                firstCat = false;
            }

            b.append("]");
        }

        if (this.data != null)
        {
            if (!first)
            {
                b.append(' ');
            }

            first = false;
            b.append("dat=");

            if (hideData)
            {
                // With hideData set, only the scheme is shown, so a content URI prints as
                // content:xxx.
                b.append(this.data.getScheme() + ":xxx");
            }
            else
            {
                b.append(this.data);
            }
        }
        
        if (this.type != null)
        {
            if (!first)
            {
                b.append(' ');
            }

            first = false;
            b.append("typ=").append(this.type);
        }
        
        if (this.flags != 0)
        {
            if (!first)
            {
                b.append(' ');
            }

            first = false;
            b.append("flg=0x").append(Integer.toHexString(this.flags));
        }

        if (showExtras)
        {
            // The marker reports only that a Bundle exists, not whether it holds any keys.
            if (this.extras != null)
            {
                if (!first)
                {
                    b.append(' ');
                }

                first = false;
                b.append("(has extras)");
            }
        }
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(128);
        b.append("VmiIntent { ");
        // hideData is true here, so toString never prints the full data URI.
        appendShortString(b, true, true, true);
        b.append(" }");
        return b.toString();
    }


    @Override
    public void writeToParcel(Parcel s, int flags)
    {
        s.writeString(this.action);
        Uri.writeToParcel(s, this.data);
        s.writeString(this.type);
        s.writeInt(this.flags);

        // Null categories are written as a zero count, which readFromParcel turns back into null.
        // The set's iteration order sets the order of the strings.
        if (this.categories != null)
        {
            s.writeInt(this.categories.size());
            for(String r: (HashSet<String>) this.categories)
            {
                s.writeString(r);
            }
        }
        else
        {
            s.writeInt(0);
        }

        if (this.extras != null)
        {
            s.writeBundle(this.extras);
        }
        else
        {
            // readFromParcel always reads a bundle; a null one reads back as null.
            s.writeBundle(null);
        }
    }
}
