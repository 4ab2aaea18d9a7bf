/*
 * Sends the user name and the device's default locale. A target number fixed at construction picks
 * which server URL the request goes to.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleRequest implements ApiRequest {

	private int target = 0;
	
	private String username;
	
	public LocaleRequest(int target) {
		this.target = target;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// If setUsername was never called, the null value makes put leave the username key out.
		json.put("username", username);
		// The Locale object is put directly, and org.json writes it through its toString form, for
		// example en_US.
		json.put("locale", Locale.getDefault());
		
		return json;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public void fromJson(JSONObject json) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public String getPath() {
		String path = null;
		// Target 1 selects the wallpaper URL; 0, 2 and any other value select the app info URL.
		switch (target) {
		case 0:
		default:
			path = SafeMobileApplication.remoteApi.getAppInfoUrl();
			break;
		case 1:
			path = SafeMobileApplication.remoteApi.getWallPaperUrl();
			break;
		case 2:
			path = SafeMobileApplication.remoteApi.getAppInfoUrl();
			break;
		}
		
		return path;
	}
}
