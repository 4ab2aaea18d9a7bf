/*
 * Stateless: only the exact message power_off acts, first with a short toast and then with an
 * in-process broadcast limited to this package. Every other message is refused with false but
 * still logged.
 */
package com.pelsavio.virdroid.vds;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.pelsavio.virdroid.R;

/**
 * The remote device's power switch: on "power_off" it tells the user the remote device is
 * powered off and leaves the session screen (BACK_LAUNCHER, handled by HybridActivity and the
 * launcher).
 */
public class PowerSwitchHandler extends BaseChannel {

	public static String getServiceName() {
		return "power_switch";
	}

	@Override
	public void onConnect(int channel) {

	}

	@Override
	public boolean handleMessage(int channel, String msg) {
		Log.d("PowerSwitch", "channel=" + channel + ",msg=" + msg);
		// A null context refuses even power_off, since the toast and the broadcast both need it.
		if (context == null || !"power_off".equals(msg)) {
			return false;
		}
		Toast.makeText(context, R.string.power_off, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("com.pelsavio.virdroid.action.BACK_LAUNCHER");
		intent.setPackage(context.getPackageName());
		// LocalBroadcastManager delivers only within this process, to receivers registered with
		// it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		return true;
	}

	@Override
	public void onDisconnect(int channel) {

	}
}
