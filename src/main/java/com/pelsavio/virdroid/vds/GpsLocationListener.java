/*
 * Location callback subscribed by GpsRegisterTask. Each fix better than the owner's last sent fix
 * is formatted as NMEA, sent on the owner's channel, and becomes the new baseline.
 */
package com.pelsavio.virdroid.vds;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class GpsLocationListener implements LocationListener {
	final GpsChannel owner;

	GpsLocationListener(GpsChannel owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		Log.d("VirtualGPS", "onLocationChanged:" + location);

		// Nothing is sent once ChannelManager.destroy has detached the manager, and lastLocation
		// changes only when a fix is actually sent.
		if (owner.isBetterLocation(location, owner.lastLocation)
				&& null != owner.manager) {
			owner.manager.sendTextEvent(owner.channel, owner.formatNmea(location));
			owner.lastLocation = location;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
