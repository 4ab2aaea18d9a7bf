/*
 * Describes the client screen as width, height and density, and converts it to and from JSON under
 * the keys x, y and density. The Context constructor pins the size to the first measurement saved
 * in the default shared preferences, so later changes to the screen metrics do not alter the
 * reported width and height. Density is read fresh from the display metrics each time.
 */
package com.pelsavio.virdroid.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDisplayInfo implements JsonMessage, Serializable {

	public int width;
	public int height;
	public int density;

	public ClientDisplayInfo(int width, int height, int density) {
		this.width = width;
		this.height = height;
		this.density = density;
	}

	public ClientDisplayInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// The first measured screen size is stored and reused afterwards
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int initClientWidth = preferences.getInt("init_client_width", 0);
		int initClientHeight = preferences.getInt("init_client_height", 0);
		// Both stored values must be nonzero, because zero is the default for a missing key. If
		// only one entry is missing, the screen is measured again and both entries are
		// overwritten.
		if (initClientWidth != 0 && initClientHeight != 0) {
			this.width = initClientWidth;
			this.height = initClientHeight;
		} else {
			this.width = metrics.widthPixels;
			this.height = metrics.heightPixels;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("init_client_width", this.width);
			editor.putInt("init_client_height", this.height);
			// commit writes synchronously, so the size is stored before the constructor returns.
			editor.commit();
		}

		this.density = metrics.densityDpi;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("x", width);
		json.put("y", height);
		json.put("density", density);

		return json;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// getInt makes all three keys required; if one is missing, fromJson throws with the
		// earlier fields already overwritten.
		width = json.getInt("x");
		height = json.getInt("y");
		density = json.getInt("density");
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String toString() {
		return String.format("ClientDisplayInfo: width=%d, height=%d, density=%d", width, height, density);
	}
}
