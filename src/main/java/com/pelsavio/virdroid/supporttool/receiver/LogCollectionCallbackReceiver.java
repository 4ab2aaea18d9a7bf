/*
 * Receives callback broadcasts that carry a bundle and hands them to a static Handler when one is
 * set. Without a handler, only the token callback is kept, by writing the token and the current
 * time to the log database. onReceive must run first so that the context used by saveToken is set.
 */
package com.pelsavio.virdroid.supporttool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logdb.LogDbManager;

import java.util.Date;

public class LogCollectionCallbackReceiver extends BroadcastReceiver {
	private final static String TAG = LogCollectionCallbackReceiver.class
			.getSimpleName();
	static String lock = "lock";
	private static Handler callbackHandler;
	private Context context = null;

	/**
	 * Failures are printed and dropped, so a failed insert loses the token.
	 */
	private void saveToken(String token, long timestamp) {
		try {
			long rowId = LogDbManager.getInstance(context).insertLog(token,
					timestamp);
			Log.d(TAG, "Add row:" + rowId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bundle travels as the message's data and what as its code, so the handler sees the same
	 * values the broadcast carried.
	 */
	public void dispatchCallback(Bundle bundle, int what) {
		if (callbackHandler != null) {
			Message message = Message.obtain();
			message.setData(bundle);
			message.what = what;
			callbackHandler.sendMessage(message);
		} else {
			Log.d(TAG, "callBackHandler is null save token to DB directly");
			// Only code 36865 is stored when no handler is set; every other code is logged and
			// dropped.
			if (what == 36865) {
				Log.d(TAG, "save token to DB directly");
				String token = bundle
						.getString("CALLBACK_BUNDLE_TOKEN_KEY");
				Date date = new Date();
				saveToken(token, date.getTime());
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent
				.getBundleExtra("CALLBACK_BUNDLE_KEY");
		// The application context is kept rather than the receiver's, because saveToken later
		// passes it to LogDbManager.getInstance.
		this.context = context.getApplicationContext();
		// A broadcast without the bundle extra is only logged.
		if (bundle == null) {
			Log.d(TAG, "get callback data bundle is null");
		} else {
			int what = bundle
					.getInt("CALLBACK_BUNDLE_WHAT_KEY");
			String result = bundle
					.getString("CALLBACK_BUNDLE_RESULT_KEY");
			Log.d(TAG, "get action:" + intent.getAction() + ", what:"
					+ what + ", result" + result);
			dispatchCallback(bundle, what);
		}
	}
}
