/*
 * Runs on the main looper. It first sends the best of the GPS and network last known fixes and the
 * last sent fix, then subscribes a single listener to every provider.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

class GpsRegisterTask implements Runnable {
	final GpsChannel owner;

	GpsRegisterTask(GpsChannel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The context is null after ChannelManager.destroy, in which case nothing is done.
		if (owner.context == null)
			return;
		LocationManager lm = (LocationManager) owner.context
				.getSystemService(Context.LOCATION_SERVICE);
		Location gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		Location lastLocation = owner.pickBestLocation(gpsLocation,
				networkLocation, owner.lastLocation);

		// The chosen fix is sent even if it is the one sent before, so a resumed channel gets a
		// position immediately.
		if (lastLocation != null) {
			owner.manager.sendTextEvent(owner.channel, owner.formatNmea(lastLocation));
			owner.lastLocation = lastLocation;
		}

		if (owner.listener == null) {
			owner.listener = new GpsLocationListener(owner);
			List<String> providerList = lm.getAllProviders();
			for (String provider : providerList) {
				// Each provider reports at most once per 60000 ms and only after 100 m of
				// movement.
				lm.requestLocationUpdates(provider, 1000 * 60,
						100, owner.listener);
			}
		}
	}
}
