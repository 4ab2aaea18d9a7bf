/*
 * Keeps no state: each get_credential message reads the current account from the application's
 * CryptoUtil and replies on the channel the request came in on. Without a channel manager, on any
 * other message, or with no session key, it returns false and sends nothing.
 */
package com.pelsavio.virdroid.vds;

import android.util.Base64;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.CryptoUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Single sign-on for the remote side's apps: on "get_credential" it answers on the same channel
 * with the signed-in account (username, password) as JSON, Blowfish-encrypted with the
 * session key and Base64-encoded, the way VirtualSettings hands credentials to a launched app.
 */
public class SsoHandler extends BaseChannel {
	private static final String TAG = SsoHandler.class.getSimpleName();

	public static String getServiceName() {
		return "sso";
	}

	@Override
	public void onConnect(int channel) {

	}

	@Override
	public boolean handleMessage(int channel, String msg) {
		CryptoUtil cryptoUtil = SafeMobileApplication.cryptoUtil;
		if (manager == null || !"get_credential".equals(msg)) {
			return false;
		}
		if (cryptoUtil == null || cryptoUtil.getSessionKey() == null) {
			Log.e(TAG, "Not signed in, no credential for the remote side.");
			return false;
		}
		try {
			JSONObject credential = new JSONObject();
			credential.put("username", cryptoUtil.getAccountName());
			credential.put("password", cryptoUtil.getPassword());
			// The session key's bytes become the Blowfish key, and getInstance("Blowfish") uses
			// the provider's default mode and padding, so the receiving side needs the same key
			// and defaults to decrypt.
			SecretKeySpec key = new SecretKeySpec(cryptoUtil.getSessionKey().getBytes(), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(credential.toString().getBytes());
			manager.sendTextEvent(channel, Base64.encodeToString(encrypted, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onDisconnect(int channel) {

	}
}
