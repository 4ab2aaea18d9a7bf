/*
 * Parses an error reply into a code, which is -1 when absent, and a detail text; neither field has
 * a getter, and JSON output is unsupported.
 */
package com.pelsavio.virdroid.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse implements JsonMessage {

	private int code;
	private String detail;
	
	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("null json object");
		}
		
		code = json.optInt("code", -1);
		detail = json.optString("detail");
	}
}
