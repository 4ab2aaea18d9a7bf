/*
 * Handles status messages on the background looper that UniaService creates and also hands,
 * through this handler, to UniaEngine. Each code updates UniaService's static flags and calls its
 * notifier or foreground state. connecting stays true after code 2; only code 8 sets connected and
 * stores the time elapsed since code 1.
 */
package com.pelsavio.virdroid.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UniaHandler extends Handler
{
	final UniaService service;

	public UniaHandler(UniaService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data;

		switch (msg.what) {
			// connection started
			case 1:
				// Start of the interval that code 8 stores in connectDuration.
				UniaService.connectStartTime = System.currentTimeMillis();
				service.notifier.startConnect();
				UniaService.connecting = true;
				UniaService.connected = false;
				return;

			// connected
			case 2:
				// Promotes the service with notification id 1; code 3 removes it again through
				// stopForeground(true).
				service.startForeground(1, service.buildNotification());
				service.notifier.finishConnect();
				return;

			// disconnected
			case 3:
				UniaService.connected = false;
				UniaService.connecting = false;
				data = msg.getData();
				// getInt gives 0 when the message carries no disconnect_type.
				int disconnectCode = data.getInt("disconnect_type");
				service.notifier.disconnect(disconnectCode);
				service.stopForeground(true);
				return;

			// slow network
			case 4:
				data = msg.getData();
				int slow = data.getInt("network_slow");
				service.notifier.networkSlow(slow);
				return;

			// message on a virtual channel
			case 5:
				data = msg.getData();
				int channel = data.getInt("channel");
				String content = data.getString("virtual_msg");
				service.notifier.handleVdsMessage(channel, content);
				return;

			// first frame ready to show
			case 8:
				service.notifier.notifyFirstImageReady();
				UniaService.connecting = false;
				UniaService.connected = true;
				// Example: a start at 10000 ms and a first frame at 12500 ms store 2500, which
				// getConnectDuration returns.
				UniaService.connectDuration = System.currentTimeMillis() - UniaService.connectStartTime;
				Intent intent = new Intent(service, SafeMobileService.class);
				intent.setAction("com.pelsavio.vmi.action.SEND_FEEDBACK");
				// Each first frame starts SafeMobileService with the feedback action.
				service.startService(intent);
				return;
			default:
				return;
		}
	}
}
