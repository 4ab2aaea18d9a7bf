/*
 * Nothing is kept between messages, and connect and disconnect do nothing. Each message builds a
 * fresh notification whose tap launches SplashScreenActivity with the launcher action and
 * category. Posting under a fixed id replaces the previous notice of that kind instead of stacking
 * it.
 */
package com.pelsavio.virdroid.vds;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.ui.SplashScreenActivity;

/**
 * Shows the remote side's new-message and new-email notices as local notifications. A message
 * naming email gets the email texts, any other the message texts; each kind keeps its own
 * notification, which opens the app like the running-session notification of UniaService.
 */
public class NotificationHandler extends BaseChannel {
	private static final String TAG = NotificationHandler.class.getSimpleName();

	// UniaService's running-session notification has id 1.
	static final int ID_NEW = 2;
	static final int ID_NEW_EMAIL = 3;

	public static String getServiceName() {
		return "notification";
	}

	@Override
	public void onConnect(int channel) {

	}

	@Override
	public boolean handleMessage(int channel, String msg) {
		// Without a context no notice can be built; false tells the caller the message was not
		// handled.
		if (context == null) {
			return false;
		}
		// This is a case-insensitive substring test, so "New Email" and "emails:3" both pick the
		// email texts.
		boolean email = msg.toLowerCase().contains("email");
		Log.d(TAG, "channel=" + channel + ",msg=" + msg);

		Intent intent = new Intent(context, SplashScreenActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Both kinds use request code 0 and an identical intent, so they share one PendingIntent,
		// which FLAG_UPDATE_CURRENT only refreshes. Auto-cancel removes the notice once it is
		// tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_notification_smw)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(context.getString(R.string.notification_title))
				.setContentText(context.getString(email ? R.string.notification_text_new_email
						: R.string.notification_text_new))
				.setTicker(context.getString(email ? R.string.notification_ticker_new_email
						: R.string.notification_ticker_new))
				.setContentIntent(PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(email ? ID_NEW_EMAIL : ID_NEW, builder.getNotification());
		return true;
	}

	@Override
	public void onDisconnect(int channel) {

	}
}
