/*
 * Holds authorization parameters read from a nested JSON object; it is only parsed, and building
 * JSON from it throws UnsupportedOperationException.
 */
package com.pelsavio.virdroid.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthParameters implements JsonMessage, Serializable {
	
	public String authorizeUri;
	public String state;
	public String salt;
	
	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// getString throws JSONException if any of the three keys is missing, so a partial object
		// fails the whole parse.
		authorizeUri = json.getString("authorize_uri");
		state = json.getString("state");
		salt = json.getString("salt");
	}
}
