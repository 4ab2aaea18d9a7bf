/*
 * Holds a username set beforehand and turns it into the request JSON with a fixed demo_flag.
 * getPath reads the config URL from SafeMobileApplication.remoteApi each time it is called.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing only, so fromJson throws.
 */
public class ConfigRequest implements ApiRequest {

	private String username;
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", username);
		// demo_flag is always 0. A null username leaves its key out.
		json.put("demo_flag", 0);
		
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
		return SafeMobileApplication.remoteApi.getConfigUrl();
	}
}
