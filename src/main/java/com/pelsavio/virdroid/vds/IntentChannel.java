/*
 * Turns intents described by the remote side into local actions. A message is parsed as VmiIntent
 * JSON, then as a serialized intent, then as an intent URI. The result has its selector and
 * URI-grant flags removed and is then dispatched by action. Image capture opens
 * VirtualCameraActivity, the calendar actions start a service in this package, RECEIVE_DATA_FINISH
 * is broadcast, and password change marks a pending lock confirmation. Everything else starts an
 * activity, and targets resolving to a non-exported component of this app are refused.
 */
package com.pelsavio.virdroid.vds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsavio.virdroid.lockscreen.ChooseLockGeneric;
import com.pelsavio.virdroid.ui.VirtualCameraActivity;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.vmi.VmiIntent;

import org.json.JSONException;

public class IntentChannel extends BaseChannel {
	private static final String TAG = IntentChannel.class.getSimpleName();

	public static String getChannelName() {
		return "intent_transfer";
	}

	@Override
	public void onConnect(int channel) {

	}

	/**
	 * True when the intent resolves to a non-exported activity of this package; an intent that
	 * resolves to nothing gives false and is still passed to startActivity.
	 */
	private boolean launchesPrivateActivity(Intent intent) {
		ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), 0);
		return info != null && context.getPackageName().equals(info.packageName) && !info.exported;
	}

	// Only a component that the remote side names: the app itself sends calendar intents to its own
	// non-exported SafeMobileService.
	private boolean startsPrivateService(Intent intent) {
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		return intent.getComponent() != null && info != null
				&& context.getPackageName().equals(info.serviceInfo.packageName) && !info.serviceInfo.exported;
	}

	/**
	 * True if any non-exported receiver of this package would get the broadcast, in which case the
	 * whole broadcast is refused, not just that receiver.
	 */
	private boolean reachesPrivateReceiver(Intent intent) {
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			if (context.getPackageName().equals(info.activityInfo.packageName) && !info.activityInfo.exported) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean handleMessage(int channel, String data) {
		Intent intent = null;
		VmiIntent vmiIntent = null;

		// The context is null after ChannelManager.destroy detaches this handler.
		if (context == null)
			return false;
		try {
			try {
				vmiIntent = new VmiIntent(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The other formats are tried only when the JSON form fails. A serialized parse that
			// yields no intent also falls back to the URI parser.
			if (null == vmiIntent) {
				try {
					vmiIntent = CommonUtils.deserializeIntent(data);
					if (null != vmiIntent) {
						intent = vmiIntent.toIntent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null == intent) {
					intent = CommonUtils.parseIntentUri(data); // Fall back to
																// parsing an
																// intent URI.
				}
			} else {
				intent = vmiIntent.toIntent();
			}
			if (intent == null) {
				Log.e(TAG, "Unable to handle null intent.");
				// An unparseable message is logged but reported handled, as are the refusals
				// below.
				return true;
			}
			Log.d(TAG, "VmiIntent:" + vmiIntent);
			// Without a selector the intent resolves through its own component and action, which
			// the private-component checks below inspect. Dropping the grant flags keeps the
			// target from receiving URI permissions held by this app.
			intent.setSelector(null);
			intent.setFlags(intent.getFlags()
					& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			// The camera request goes to VirtualCameraActivity with the channel number in the
			// channel extra and the original extras copied in.
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
				Intent cameraIntent = new Intent();
				cameraIntent.putExtra("channel", channel);
				cameraIntent.setClass(context, VirtualCameraActivity.class);
				cameraIntent.putExtras(intent);
				cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(cameraIntent);
				Log.d(TAG, "Launch virtual camera.");
			} else if ("com.pelsavio.vmi.action.IMPORT_CALENDAR".equals(intent
					.getAction())
					|| "com.pelsavio.vmi.action.REMOVE_CALENDAR".equals(intent
							.getAction())) {
				if (startsPrivateService(intent)) {
					Log.e(TAG, "Unable to handle intent for a non-exported service.");
					return true;
				}
				// Pinned to this package after the check, so an implicit calendar intent can only
				// reach a service here.
				intent.setPackage(context.getPackageName());
				context.startService(intent);
			} else if ("com.pelsavio.vmi.action.RECEIVE_DATA_FINISH".equals(intent
					.getAction())) {
				if (reachesPrivateReceiver(intent)) {
					Log.e(TAG, "Unable to handle intent for a non-exported receiver.");
					return true;
				}
				context.sendBroadcast(intent);
			} else if (launchesPrivateActivity(intent)) {
				Log.e(TAG, "Unable to handle intent for a non-exported activity.");
			} else if ("com.pelsavio.vmi.action.CHANGE_PASSWORD".equals(intent
					.getAction())) {
				// The pending flag is set before the launch.
				ChooseLockGeneric.setConfirmPending(true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while parsing, resolving or starting yields false.
			return false;
		}
		return true;
	}

	@Override
	public void onDisconnect(int channel) {

	}

}
