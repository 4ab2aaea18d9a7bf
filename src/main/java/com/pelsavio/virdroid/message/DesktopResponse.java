/*
 * Parses a desktop reply into a list of AppInfo entries and an optional wallpaper URL. Relative
 * icon and wallpaper paths are turned into full URLs using the server root of the shared remote
 * API.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.launcher.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopResponse implements JsonMessage {

	private List appList;
	private String wallPaper;
	
	public DesktopResponse() {
		// The list is created once, so entries from repeated fromJson calls are appended after the
		// earlier ones.
		appList = new ArrayList();
	}
	
	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("null json object");
		}

		JSONArray appInfos = json.optJSONArray("app_info");
		if (appInfos != null) {
			for (int i = 0; i < appInfos.length(); i++) {
				AppInfo appInfo = new AppInfo();
				// getJSONObject throws if an element is not an object, which stops the parse with
				// the earlier entries already added.
				JSONObject appInfoJson = appInfos.getJSONObject(i);
				appInfo.title = appInfoJson.optString("name");
				// For example, root R and icon img/a.png give R/img/a.png; a missing icon still
				// yields R/.
				appInfo.iconUrl = SafeMobileApplication.remoteApi.getServerRoot() + "/" + appInfoJson.optString("icon");
				appInfo.packageName = appInfoJson.optString("package");
				appList.add(appInfo);
			}
		}

		String tempWallPaper = json.optString("wall_paper");
		// Only a non-empty wall_paper sets the URL; otherwise wallPaper keeps its previous value,
		// which is null on a new object.
		if (tempWallPaper != null && tempWallPaper.length() > 0) {
			wallPaper = SafeMobileApplication.remoteApi.getServerRoot() + "/" + json.optString("wall_paper");
		}
	}

	public List getAppList() {
		return appList;
	}

	public String getWallPaper() {
		return wallPaper;
	}
}
