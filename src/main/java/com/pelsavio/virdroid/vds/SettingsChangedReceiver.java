/*
 * Reacts to any broadcast it receives by asking VirtualSettings to resync its state. On a locale
 * change it also requests the app list again for the current user, and AppsChangedCallback stores
 * the reply.
 */
package com.pelsavio.virdroid.vds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelsavio.virdroid.api.ApiDispatcher;
import com.pelsavio.virdroid.message.LocaleRequest;

public class SettingsChangedReceiver extends BroadcastReceiver {
	private SharedPreferences prefs;
	
	private VirtualSettings virtualSettings = null;
	
	private void sendLocaleRequest(Context ctx) {
		
		LocaleRequest request = new LocaleRequest(2);
		// Password login, the default, sends pref_username; otherwise the cached username is sent.
		boolean passwordLogin = prefs.getBoolean("pref_password_login", true);
		if (passwordLogin) {
			request.setUsername(prefs.getString("pref_username", ""));
		}
		else {
			request.setUsername(prefs.getString("pref_cached_username", ""));
		}
		ApiDispatcher.getInstance().sendRequest(request, new AppsChangedCallback(this, ctx));
	}
	
	public void dispatchToManager(Context ctx) {
		// getInstance builds the ChannelManager if none exists, so receiving a broadcast can
		// create it.
		virtualSettings = (VirtualSettings) ChannelManager.getInstance(ctx).getChannel(
				VirtualSettings.getChannelName());
		if (virtualSettings != null) {
			virtualSettings.syncAllStatus();
		}
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		// Loaded on every receive, before sendLocaleRequest reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		dispatchToManager(ctx);
		
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			sendLocaleRequest(ctx.getApplicationContext());
		}
	}
}
