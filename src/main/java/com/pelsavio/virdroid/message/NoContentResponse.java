/*
 * Message for replies whose body is ignored: parsing does nothing with its input, and JSON output
 * is unsupported.
 */
package com.pelsavio.virdroid.message;

import org.json.JSONObject;

public class NoContentResponse implements JsonMessage {

	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void fromJson(JSONObject json) {
	
	}
}
