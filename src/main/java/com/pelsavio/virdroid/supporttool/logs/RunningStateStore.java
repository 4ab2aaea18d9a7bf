package com.pelsavio.virdroid.supporttool.logs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 *This Class is used to store state data;
 *This Class provides a put method;
 */
public class RunningStateStore
{
private SharedPreferences prefs = null;

	public RunningStateStore(Context context)
    {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
      
    }
	
	private void putBoolean(String key,boolean value){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		// commit writes synchronously, so the value is on disk when setRunning returns.
		edit.commit();	
	}
	
	public void setRunning(boolean running){
		putBoolean("running", running);
	}
}
