/*
 * Bridges a remote text field and the local input-method screen. Incoming set:vime:<json> records
 * the channel number and starts the IME activity with the parsed settings, config:vime:<json>
 * broadcasts updated settings, set:vime:0 hides the IME, and finishComposingText is relayed as a
 * local broadcast. In the other direction, the public editing methods encode each user action as a
 * colon-separated text command. They send it through UniaMessageWriter on the channel number that
 * last opened or configured the IME. It is a singleton, so every caller shares that channel
 * number.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;

import com.pelsavio.virdroid.ui.HybridActivity;
import com.pelsavio.virdroid.ui.UniaMessageWriter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ImeChannel extends BaseChannel {
	private static ImeChannel instance;
	/**
	 * -1 until a set:vime: or config:vime: message arrives, and again after set:vime:0 on that
	 * number; sends made meanwhile go to -1.
	 */
	private int channelId = -1;
	private UniaMessageWriter sender = new UniaMessageWriter(context);

	private ImeChannel() {

	}

	/**
	 * Missing keys fall back to text input, no IME options and portrait. Example:
	 * {"inputType":0,"orientation":2} gives TYPE_CLASS_TEXT, because non-positive types are
	 * replaced. It gives imeOptions 0 and, since 2 is ORIENTATION_LANDSCAPE, the landscape action
	 * with empty extracted text and selection 0..0. Malformed JSON returns null.
	 */
	private Intent parseConfig(String config) {
		Intent intent = null;
		try {
			JSONObject configureData = new JSONObject(config);
			int inputType = configureData.optInt("inputType", InputType.TYPE_CLASS_TEXT);
			int imeOptions = configureData.optInt("imeOptions", 0);
			int orientation = configureData.optInt("orientation", Configuration.ORIENTATION_PORTRAIT);

			intent = new Intent();
			intent.putExtra("inputType", inputType > 0 ? inputType : InputType.TYPE_CLASS_TEXT);
			intent.putExtra("imeOptions", imeOptions);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				intent.putExtra("extractedText", configureData.optString("extractedText", ""));
				intent.putExtra("selectionEnd", configureData.optInt("selectionEnd", 0));
				intent.putExtra("selectionStart", configureData.optInt("selectionStart", 0));
				intent.setAction("com.pelsavio.vmi.action.SHOW_IME_LAND");
				// The text is masked in the JSON only after it was copied into the intent, so the
				// debug log below does not show what the user typed.
				configureData.put("extractedText", "******");
			} else {
				intent.setAction("com.pelsavio.vmi.action.SHOW_IME");
			}
			// NO_USER_ACTION keeps the launch from counting as the user leaving the current
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.d("VirtualIME", "configuration data:" + configureData);
		} catch (JSONException e) {
			Log.e("VirtualIME", "Failed to parse vime configs.", e);
			return null;
		}
		return intent;
	}

	/**
	 * Lazy singleton; ChannelManager registers this same object.
	 */
	public static ImeChannel getInstance() {
		if (null == instance) {
			instance = new ImeChannel();
			Log.d("VirtualIME", "VirtualIME getInstance called.");
		}
		return instance;
	}

	public static String getChannelName() {
		return "vime";
	}

	@Override
	public void onConnect(int channel) {

	}

	/**
	 * Like every outgoing method here, it sends nothing without a live HybridActivity. Example:
	 * before 2 and after 0 give deleteSurroundingText:2:0.
	 */
	public void deleteSurroundingText(int before, int after) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to commitText");
			return;
		}
		String result = String.format("deleteSurroundingText:%d:%d", before, after);
		sender.sendTextEvent(channelId, result);
	}

	public void commitText(CharSequence text, int state) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to commitText");
			return;
		}
		// The text is Base64-encoded so colons inside it cannot be confused with the field
		// separators; getBytes uses the platform charset.
		String commitText = text.toString();
		String result = String.format("commitText:%s:%d",
				Base64.encodeToString(commitText.getBytes(), Base64.DEFAULT), state);
		sender.sendTextEvent(channelId, result);
	}

	@Override
	public boolean handleMessage(int channel, String msg) {
		Log.d("VirtualIME", "channel=" + channel + "msg=" + msg + ",mChannel=" + channelId);
		// The exact hide command is tested first because it also starts with set:vime:. It hides
		// only when it arrives on the number that opened the IME, and that number is then reset to
		// -1.
		if (msg.matches("^set:vime:0$")) {

			if (channelId == channel) {
				channelId = -1;
				if (null != HybridActivity.getInstance()) {
					Intent intent = new Intent();
					intent.setAction("com.pelsavio.virdroid.HIDE_VIME");
					intent.setPackage(context.getPackageName());
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					return true;
				} else {
					// When no HybridActivity exists, channelId has already been reset but nothing
					// is hidden and false is returned.
					Log.e("VirtualIME", "HybridActivity.getInstance() is null. So failed to hide soft keyboard.");
				}
			} else {
				Log.w("VirtualIME", "receive msg for diff channel");
			}
		} else if (msg.startsWith("set:vime:")) {
			// Example: set:vime:{"inputType":1} strips the prefix, binds channelId to this number
			// and launches the activity. A JSON error still leaves channelId bound, but launches
			// nothing and returns false.
			msg = msg.substring("set:vime:".length());
			channelId = channel;
			Intent intent = parseConfig(msg);
			if (null != HybridActivity.getInstance() && null != intent) {
				HybridActivity.getInstance().startActivity(intent);
				Log.d("VirtualIME", "start virtual ime hanlder activity.");
				return true;
			} else {
				Log.e("VirtualIME", "Faile to lanunch vime input activity because HybridActivity.getInstance() is null.");
			}
		} else if (msg.startsWith("config:vime:")) {
			msg = msg.substring("config:vime:".length());
			// Same parsing as set:vime:, but the intent takes the config-change action and goes
			// out as a local broadcast instead of starting an activity.
			channelId = channel;
			Intent intent = parseConfig(msg);
			if (null != HybridActivity.getInstance() && null != intent) {
				intent.setAction("com.pelsavio.vmi.action.IME_CONFIG_CHANGE");
				Log.d("VirtualIME", "update virtual ime config.");
				intent.setPackage(context.getPackageName());
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				return true;
			} else {
				Log.e("VirtualIME", "Failed to config vime because HybridActivity.getInstance() or intent is null.");
			}
		} else if (msg.startsWith("finishComposingText")) {
			// Matched by prefix, so any suffix is ignored; the broadcast carries no payload.
			Intent intent = new Intent();
			intent.setAction("com.pelsavio.vmi.action.IME_FINISH_COMPOSING");
			intent.setPackage(context.getPackageName());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			return true;
		}
		// Every other message, and every failed launch or broadcast above, is reported unhandled.
		return false;
	}

	@Override
	public void onDisconnect(int channel) {

	}

	public void setSelection(int start, int end) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null.");
			return;
		}
		// Example: start 3 and end 5 give setSelection:3:5.
		String result = String.format(Locale.getDefault(), "setSelection:%d:%d", start, end);
		sender.sendTextEvent(channelId, result);
	}

	public void setComposingText(CharSequence text, int newCursorPosition) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to setComposingText");
			return;
		}
		String commitText = text.toString();
		String result = String.format("setComposingText:%s:%d",
				Base64.encodeToString(commitText.getBytes(), Base64.DEFAULT), newCursorPosition);
		sender.sendTextEvent(channelId, result);
	}

	public void performContextMenuAction(int id) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null.");
			return;
		}
		// Uses the text clipboard API and sends nothing when the clipboard holds no text. The
		// clipboard text follows the id as is, not Base64-encoded like commitText.
		final ClipboardManager clipboard = (ClipboardManager) HybridActivity.getInstance().getSystemService(
				Context.CLIPBOARD_SERVICE);
		if (clipboard != null && clipboard.getText() != null) {
			String clipboardData = clipboard.getText().toString();
			String result = String.format(Locale.getDefault(), "performContextMenuAction:%d:%s", id, clipboardData);
			sender.sendTextEvent(channelId, result);
		}
	}

	public void sendKeyEvent(int keyCode, int action) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to sendKeyEvent");
			return;
		}
		String result = String.format(Locale.getDefault(), "sendKeyEvent:%d:%d", keyCode, action);
		sender.sendTextEvent(channelId, result);
	}

	public void clearMetaKeyStates(int states) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to clearMetaKeyStates");
			return;
		}
		String result = String.format(Locale.getDefault(), "clearMetaKeyStates:%d", states);
		sender.sendTextEvent(channelId, result);
	}

	public void finishComposingText() {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to finishComposingText");
			return;
		}
		// The same command string this channel accepts as input, sent back with no arguments.
		sender.sendTextEvent(channelId, "finishComposingText");
	}

	public void setKeyboardHeight(int height) {
		if (HybridActivity.getInstance() == null) {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null. Failed to clearMetaKeyStates");
			return;
		}
		String result = String.format(Locale.getDefault(), "setKeyboardHeight:%d", height);
		sender.sendTextEvent(channelId, result);
	}

	/**
	 * Sends the hide command to the remote side; channelId itself is not reset here.
	 */
	public void hideSoftInput() {
		if (null != HybridActivity.getInstance()) {
			sender.sendTextEvent(channelId, "set:vime:0");
		} else {
			Log.e("VirtualIME", "HybridActivity.getInstance() is null so failed to hide soft input.");
		}
	}
}
