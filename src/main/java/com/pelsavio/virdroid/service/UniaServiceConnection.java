/*
 * Keeps UniaManager.service in step with the binding: it is set from the UniaBinder when the
 * connection forms and cleared when the connection is lost.
 */
package com.pelsavio.virdroid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class UniaServiceConnection implements ServiceConnection
{
	final UniaManager manager;

	UniaServiceConnection(UniaManager m)
	{
		manager = m;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		manager.service = ((UniaBinder) binder).getService();
		if (manager.service != null) {
			Log.d(UniaManager.TAG,"onServiceConnected mUniaService != null");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.service = null;
	}
}
