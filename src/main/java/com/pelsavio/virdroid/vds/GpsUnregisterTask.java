package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.location.LocationManager;

class GpsUnregisterTask implements Runnable {
	final GpsChannel owner;

	GpsUnregisterTask(GpsChannel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.listener == null || owner.context == null)
			return;
		LocationManager lm = (LocationManager) owner.context
				.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(owner.listener);
		owner.listener = null;
	}
}
