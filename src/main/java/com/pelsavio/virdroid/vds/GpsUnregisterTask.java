/*
 * Removes the owner's location listener and clears the field so a later GpsRegisterTask subscribes
 * afresh. It does nothing when no listener is registered.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.location.LocationManager;

class GpsUnregisterTask implements Runnable {
	final GpsChannel owner;
	// kept: ChannelManager.destroy clears owner.context before this runs
	final Context context;

	GpsUnregisterTask(GpsChannel owner) {
		this.owner = owner;
		this.context = owner.context;
	}

	@Override
	public void run() {
		if (owner.listener == null || context == null)
			return;
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(owner.listener);
		owner.listener = null;
	}
}
