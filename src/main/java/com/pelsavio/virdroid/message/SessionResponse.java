/*
 * Parses a session reply into status and token fields, an optional display range, a VNC token, the
 * app list, the lock password type with its hash and suffix, and a wallpaper URL. Relative icon
 * and wallpaper paths are prefixed with the server root of the shared remote API.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.launcher.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse implements JsonMessage {

	private int code;
	private String detail;
	private String token;
	private String unia;
	private String expireDate;
	private DensityRangeDisplayInfo display;
	private String vncToken;
	private String wallPaper;
	
	private int lockPwType;
	private String lockPwHash;
	private String lockPwSuffix;
	
	private List appList;
	
	public SessionResponse() {
		// Each fromJson call appends to this list.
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
		
		code = json.optInt("code", -1);
		detail = json.optString("detail");
		token = json.optString("token");
		expireDate = json.optString("expire_date");
		unia = json.optString("unia");
		
		JSONObject displayJson = json.optJSONObject("display");
		// A missing display leaves getDisplay returning null; a display that is present must hold
		// all five keys, or the parse throws.
		if (displayJson != null) {
			display = new DensityRangeDisplayInfo();
			display.fromJson(displayJson);
		} else {
			display = null;
		}
		
		// JSON null or a missing key gives null, rather than the text null or an empty string.
		if (json.isNull("vnc_token")) {
			vncToken = null;
		} else {
			vncToken = json.optString("vnc_token");
		}
		
		JSONArray appInfos = json.optJSONArray("app_info");
		if (appInfos != null) {
			for (int i = 0; i < appInfos.length(); i++) {
				AppInfo appInfo = new AppInfo();
				JSONObject appInfoJson = appInfos.getJSONObject(i);
				appInfo.title = appInfoJson.optString("name");
				appInfo.iconUrl = SafeMobileApplication.remoteApi.getServerRoot() + "/" + appInfoJson.optString("icon");
				appInfo.packageName = appInfoJson.optString("package");
				appList.add(appInfo);
			}
		}
		
		// -1 marks an absent lock password type.
		lockPwType = json.optInt("lock_pw_type", -1);
		String hashWithSalt;
		// isNull covers both missing and null keys, so get never runs on a missing key.
		if(!json.isNull("lock_pw_hash") && json.get("lock_pw_hash")!=JSONObject.NULL){
			hashWithSalt = json.optString("lock_pw_hash");
		}else{
			hashWithSalt = null;
		}
		if(hashWithSalt != null){
			// For example, abc;xyz gives hash abc and suffix xyz. A value of abc alone gives hash
			// abc and leaves the suffix unchanged, which is null on a new object. An empty string
			// gives an empty hash.
			String [] lockPw = hashWithSalt.split(";");
			lockPwHash = lockPw[0];
			if(lockPw.length > 1)
			{
				lockPwSuffix = lockPw[1];
			}
		}
		// Unlike in DesktopResponse, this URL is always built, so a missing wall_paper gives the
		// server root followed by a trailing slash.
		wallPaper = SafeMobileApplication.remoteApi.getServerRoot() + "/" + json.optString("wall_paper");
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

	public String getUnia() {
		return unia;
	}

	public DensityRangeDisplayInfo getDisplay() {
		return display;
	}

	public String getVncToken() {
		return vncToken;
	}

	public List getAppList() {
		return appList;
	}

	public String getWallPaper() {
		return wallPaper;
	}

	public int getLockPwType() {
		return lockPwType;
	}

	public String getLockPwHash() {
		return lockPwHash;
	}

	public String getLockPwSuffix() {
		return lockPwSuffix;
	}
}
