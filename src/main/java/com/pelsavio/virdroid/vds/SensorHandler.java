/*
 * Keeps one channel number shared by the message handler and the sensor callback. onConnect and
 * each message store it, onSensorChanged sends on it, and onDisconnect resets it to -1 and
 * unregisters every sensor. All sensors are registered on this single listener, so enabling
 * several types merges their readings into one stream, told apart by the type prefix.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Lends the local sensors to the remote side: "enable:<type>" starts sending the readings of the
 * default sensor of that Sensor type as "<type>:<v0>,<v1>,..." text events on the channel,
 * "disable:<type>" stops them, and closing the channel stops them all.
 */
public class SensorHandler extends BaseChannel implements SensorEventListener {
	private static final String TAG = "VirtualSensor";

	/**
	 * -1 means there is no open channel; readings that arrive then are dropped.
	 */
	int channel = -1;

	public static String getServiceName() {
		return "sensor";
	}

	private SensorManager getSensorManager() {
		return context == null ? null
				: (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onConnect(int channel) {
		this.channel = channel;
	}

	@Override
	public boolean handleMessage(int channel, String msg) {
		Log.d(TAG, "channel=" + channel + ",msg=" + msg);
		SensorManager sm = getSensorManager();
		if (sm == null) {
			return false;
		}
		this.channel = channel;
		try {
			if (msg.startsWith("enable:")) {
				Sensor sensor = sm.getDefaultSensor(Integer.parseInt(msg.substring("enable:".length())));
				// An unknown type has no default sensor and so gives false; a false result from
				// registerListener is passed on too.
				return sensor != null && sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			} else if (msg.startsWith("disable:")) {
				Sensor sensor = sm.getDefaultSensor(Integer.parseInt(msg.substring("disable:".length())));
				if (sensor != null) {
					sm.unregisterListener(this, sensor);
				}
				// Disabling always reports true, even when the type has no sensor or was never
				// enabled.
				return true;
			}
		} catch (NumberFormatException e) {
			// A non-numeric type, such as enable:abc, lands here and the message is refused.
			Log.e(TAG, "bad sensor type:" + msg);
		}
		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (manager == null || channel == -1) {
			return;
		}
		StringBuilder text = new StringBuilder();
		text.append(event.sensor.getType()).append(':');
		for (int i = 0; i < event.values.length; i++) {
			if (i > 0) {
				text.append(',');
			}
			text.append(event.values[i]);
		}
		manager.sendTextEvent(channel, text.toString());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onDisconnect(int channel) {
		this.channel = -1;
		SensorManager sm = getSensorManager();
		if (sm != null) {
			sm.unregisterListener(this);
		}
	}
}
