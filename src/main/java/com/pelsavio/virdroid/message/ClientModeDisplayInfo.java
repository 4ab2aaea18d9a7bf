/*
 * Extends the display description with a mode flag, written to and read from JSON as mode.
 */
package com.pelsavio.virdroid.message;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientModeDisplayInfo extends ClientDisplayInfo {

	public int mode = 0;
	
	public ClientModeDisplayInfo(Context context, int mode) {
		super(context);

		setMode(mode);
	}
	
	private void setMode(int mode) {
		// Only 0 and 1 are accepted; any other value makes the constructor throw after the parent
		// constructor has already measured and stored the screen size.
		if (mode == 0 || mode == 1) {
			this.mode = mode;
		} else {
			throw new RuntimeException("unkown mode");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("mode", mode);

		return json;
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		
		// fromJson skips the 0/1 check, so any integer in the JSON is kept.
		mode = json.getInt("mode");
	}

	@Override
	public String toString() {
		return super.toString() + ", " + String.format("mode=%d", mode);
	}
}
