/*
 * Feeds this device's location to the remote side as NMEA GGA sentences on the channel number it
 * is connected on. Connecting records the number and calls deactivate, which posts a
 * GpsRegisterTask; that task sends the best known fix and subscribes a GpsLocationListener.
 * Disconnecting resets the number to -1 and calls activate, which posts a GpsUnregisterTask to
 * remove that listener. ChannelManager's activateAll and deactivateAll therefore stop and resume
 * updates for a connected channel. isBetterLocation decides which fixes are worth sending, and
 * lastLocation holds the last one sent.
 */
package com.pelsavio.virdroid.vds;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelsavio.virdroid.ui.HybridActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GpsChannel extends BaseChannel {
	/**
	 * -1 means not connected, and deactivate refuses to start updates while it holds -1.
	 */
	int channel = -1;
	/**
	 * Non-null while updates are registered: GpsRegisterTask subscribes only when this is null,
	 * and GpsUnregisterTask nulls it after removal, so at most one listener is subscribed.
	 */
	LocationListener listener;
	/**
	 * Last fix sent; the baseline isBetterLocation compares new fixes against.
	 */
	Location lastLocation;

	/**
	 * Both tasks run on the main looper in posting order, so the listener registered there
	 * receives its callbacks on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/*
	 * Returns the best of the GPS, network and last known locations
	 */
	final Location pickBestLocation(Location gpsLocation,
			Location networkLocation, Location lastLocation) {

		// The lastLocation parameter shadows the field, and the chosen fix is returned, not
		// stored. Example: a GPS fix newer and more accurate than the network fix, with a null
		// previous fix, beats both and is returned. If neither new fix beats the previous one, the
		// previous one comes back unchanged.
		if (gpsLocation != null) {
			if (isBetterLocation(gpsLocation, networkLocation)) {
				if (isBetterLocation(gpsLocation, lastLocation)) {
					lastLocation = gpsLocation;
				}
			} else {
				if (isBetterLocation(networkLocation, lastLocation)) {
					lastLocation = networkLocation;
				}
			}
		} else if (networkLocation != null
				&& isBetterLocation(networkLocation, lastLocation)) {
			lastLocation = networkLocation;
		}
		return lastLocation;
	}

	@SuppressLint("DefaultLocale")
	String formatNmea(Location loc) {

		double longitude = loc.getLongitude();
		double latitude = loc.getLatitude();

		// The sentence carries the current UTC time, not the time of the fix.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Degrees are split into whole degrees and decimal minutes. Example: longitude -122.5
		// gives 122, 30.0 minutes and W.
		double absValue = Math.abs(longitude);
		int iLongitude = (int) Math.floor(absValue);
		char lonDirection = longitude < 0 ? 'W' : 'E';
		double fLongitude = (absValue - Math.floor(absValue)) * 60;
		absValue = Math.abs(latitude);
		int iLatitude = (int) Math.floor(absValue);
		char latDirection = latitude < 0 ? 'S' : 'N';
		double fLatitude = (absValue - Math.floor(absValue)) * 60;

		// Locale.US keeps a dot as the decimal separator. Latitude prints as ddmm.mmmmmm and
		// longitude as dddmm.mmmmmm (12230.000000 for the example above); the remaining fields are
		// fixed constants.
		return String
				.format(Locale.US, "$GPGGA,%1$02d%2$02d%3$02d.%4$03d,%5$02d%6$09.6f,%7$c,%8$03d%9$09.6f,%10$c,1,10,0.0,0.0,0,0.0,0,0.0,0000\r\n",
						now.get(Calendar.HOUR_OF_DAY), now
								.get(Calendar.MINUTE), now.get(Calendar.SECOND),
						now.get(Calendar.MILLISECOND), iLatitude, fLatitude,
						latDirection, iLongitude, fLongitude,
						lonDirection);
	}

	private boolean stringsEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String getChannelName() {
		return "gps";
	}

	@Override
	public void activate() {
		super.activate();
		// Only posts the task, so this can be called from any thread; removeUpdates runs later on
		// the main looper.
		handler.post(new GpsUnregisterTask(this));
	}

	@Override
	public void onConnect(int channelId) {
		channel = channelId;
		// deactivate is what starts updates, so it must come after channel is set or it would stop
		// at the -1 check.
		deactivate();
	}

	@Override
	public boolean handleMessage(int channel, String message) {
		// This channel only sends; every incoming message is reported unhandled.
		return false;
	}

	protected boolean isBetterLocation(Location location,
			Location currentLocation) {
		if (currentLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentLocation.getTime();
		// Fixes more than 120000 ms apart are decided by time alone.
		boolean isSignificantlyNewer = timeDelta > 120000;
		boolean isSignificantlyOlder = timeDelta < -120000;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current
		// location, use the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older,
			// it must be worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// With && binding tighter than ||, a fix wins if it is more accurate, or newer and not
		// less accurate, or newer, at most 200 m worse and from the same provider. Example: 60 s
		// newer, 50 m against 20 m, same provider gives a delta of 30, which passes the third
		// clause.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = stringsEqual(location.getProvider(),
				currentLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		return isMoreAccurate
				|| isNewer
				&& !isLessAccurate
				|| isNewer
				&& !isSignificantlyLessAccurate
				&& isFromSameProvider;
	}

	@Override
	public void deactivate() {
		// Either early return leaves active unchanged and posts nothing, so updates start only
		// with a channel number and a live HybridActivity.
		if (-1 == channel) {
			Log.w("VirtualGPS", "VirtualGps cannot resume, the channel=-1");
			return;
		}
		if (null == HybridActivity.getInstance()) {
			Log.w("VirtualGPS",
					"VirtualGps cannot resume, HybridActivity instance is null");
			return;
		}
		super.deactivate();
		Log.i("VirtualGPS", "VirtualGps resume");
		handler.post(new GpsRegisterTask(this));
	}

	@Override
	public void onDisconnect(int channelId) {
		// Resetting first means later deactivate calls cannot restart updates until the next
		// connect.
		channel = -1;
		activate();
	}
}
