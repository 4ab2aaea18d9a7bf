/*
 * Completes the login step that UniaService.checkUnia starts: a token goes on to connectUnia,
 * while an error reports code 1 and resets the static connection flags.
 */
package com.pelsavio.virdroid.service;

import android.content.Intent;

import com.pelsavio.virdroid.api.MessageListener;

class ConnectCallback implements MessageListener
{
	final UniaService service;
	final Intent intent;

	ConnectCallback(UniaService s, Intent i)
	{
		service = s;
		intent = i;
	}

	@Override
	public void onMessageError(int errorCode, String description) {
		service.notifier.disconnect(1);
		UniaService.connecting = false;
		UniaService.connected = false;
		UniaService.disconnectRequested = false;
	}

	@Override
	public void onMessage(String token) {
		if (!UniaService.disconnectRequested) {
			intent.putExtra("toke", token);
			service.connectUnia(intent);
		}
		// Cleared on both paths, so a stop request cancels only this one pending connect.
		UniaService.disconnectRequested = false;
	}
}
