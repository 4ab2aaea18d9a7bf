/*
 * Display description that adds a maximum and a minimum density, sent and read as maxdst and
 * mindst beside the parent's x, y and density.
 */
package com.pelsavio.virdroid.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DensityRangeDisplayInfo extends ClientDisplayInfo implements Serializable {

	public int maxDensity;
	public int minDensity;
	
	public DensityRangeDisplayInfo() {
		// Starts with every value at zero and does not touch preferences; the real values come
		// from fromJson.
		super(0, 0, 0);
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("maxdst", maxDensity);
		json.put("mindst", minDensity);
		
		return json;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		
		// getInt makes both keys required, just as the parent makes x, y and density required.
		maxDensity = json.getInt("maxdst");
		minDensity = json.getInt("mindst");
	}

	@Override
	public String toString() {
		return super.toString() + ", " + String.format("maxDensity=%d, minDensity=%d", maxDensity, minDensity);
	}
}
