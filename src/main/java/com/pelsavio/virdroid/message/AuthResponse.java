/*
 * Parses an authentication reply into code, detail, token, salt and timestamp, which are read back
 * through getters; turning it into JSON is unsupported.
 */
package com.pelsavio.virdroid.message;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse implements JsonMessage {

	private int code;
	private String detail;
	private String token;
	private String salt;
	private String timestamp;
	
	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("null json object");
		}
		
		// Every key is optional: a missing code becomes -1, and missing strings become empty
		// strings rather than null.
		code = json.optInt("code", -1);
		detail = json.optString("detail");
		token = json.optString("token");
		salt = json.optString("salt");
		timestamp = json.optString("timestamp");
	}

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public String getToken() {
		return token;
	}

	public String getSalt() {
		return salt;
	}

	public String getTimestamp() {
		return timestamp;
	}


}
