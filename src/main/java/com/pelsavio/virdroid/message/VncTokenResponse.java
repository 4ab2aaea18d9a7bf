/*
 * Parses a reply holding a status code and a VNC token, which default to -1 and an empty string
 * when their keys are absent; JSON output is unsupported.
 */
package com.pelsavio.virdroid.message;

import org.json.JSONException;
import org.json.JSONObject;

public class VncTokenResponse implements JsonMessage {

	private int code;
	private String vncToken;
	
	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// Null input is rejected as a JSONException rather than a NullPointerException.
		if (json == null) {
			throw new JSONException("null json object");
		}
		
		code = json.optInt("code", -1);
		vncToken = json.optString("vnc_token");
	}

	public int getCode() {
		return code;
	}

	public String getVncToken() {
		return vncToken;
	}
}
