package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.location.LocationManager;

class GpsUnregisterTask implements Runnable {
	final GpsChannel owner;
	final Context context;

	GpsUnregisterTask(GpsChannel owner) {
		this.owner = owner;
		this.context = owner.context; // kept: ChannelManager.destroy clears owner.context before this runs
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
