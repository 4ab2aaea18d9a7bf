/*
 * Two-way contract: build a JSONObject from this object, or fill this object from one.
 */
package com.pelsavio.virdroid.message;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonMessage {
	JSONObject toJson() throws JSONException;
	void fromJson(JSONObject json) throws JSONException;
}
