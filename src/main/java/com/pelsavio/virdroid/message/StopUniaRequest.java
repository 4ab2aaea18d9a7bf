/*
 * Carries a username and a token, each set through its setter before toJson runs, into the JSON
 * body of a StopUnia request. getPath gives the target URL.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class StopUniaRequest implements ApiRequest {

	private String username;
	private String token;
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// A null username or token leaves its key out, because put with null removes it.
		json.put("username", username);
		json.put("token", token);
		// demo_flag is always sent as 0.
		json.put("demo_flag", 0);
		
		return json;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Only the request side is built here; reading a reply into this object always throws.
		throw new UnsupportedOperationException();		
	}

	@Override
	public String getPath() {
		// Read from the shared remoteApi when called, so it must be set first.
		return SafeMobileApplication.remoteApi.getStopUniaUrl();
	}

	public void setToken(String token) {
		this.token = token;
	}
}
