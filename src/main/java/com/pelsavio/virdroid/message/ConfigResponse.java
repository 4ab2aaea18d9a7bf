/*
 * Parses the server configuration reply into many settings read through getters. It implements
 * ApiRequest but returns no path and cannot produce JSON. Almost every key is read with opt
 * methods, so missing keys fall back to defaults instead of failing, while a nested
 * auth_parameters object goes through the strict parse in AuthParameters, which can still throw.
 * setPasswordLevel lets callers replace the parsed password level later and logs the change.
 */
package com.pelsavio.virdroid.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse implements ApiRequest {

	private int code;
	private String detail;
	private String url;
	private String salt;
	private String timestamp;
	private String uniaVersion;
	private String managerVersion;
	private boolean ldapEnabled;
	private int encryption;
	private String minAndroidClientVersion;
	private String currentAndroidClientVersion;
	private int heartBeat;
	private String server;
	private int lastBootTime;
	private boolean rememberPassword;
	private boolean antiScreen;
	private int authType;
	private AuthParameters authParameters;
	private boolean singleApp;
	private String packageName;
	private String codeList;
	private boolean changePassword;
	private String serverGuid;
	private int passwordLevel;
	
	@Override
	public JSONObject toJson() {
		throw new UnsupportedOperationException();
	}
	
	public void setPasswordLevel(int level){
		Log.d("GetConfigResponseData", "update password policy to: "+level);
		passwordLevel = level;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("null json object");
		}
		
		uniaVersion = json.optString("unia_version");
		managerVersion = json.optString("manager_version");
		// Defaults for absent keys are code -1, heart_beat 15000 and change_password true; the
		// other ints default to 0, the other booleans to false and the other strings to empty.
		code = json.optInt("code", -1);
		detail = json.optString("detail");
		url = json.optString("url");
		salt = json.optString("salt");
		timestamp = json.optString("timestamp");
		ldapEnabled = json.optBoolean("enabled_ldap");
		encryption = json.optInt("encryption");
		minAndroidClientVersion = json.optString("min_android_client_version");
		currentAndroidClientVersion = json.optString("current_android_client_version");
		heartBeat = json.optInt("heart_beat", 15000);
		server = json.optString("server");
		lastBootTime = json.optInt("last_boot_time");
		rememberPassword = json.optBoolean("remember_passwd");
		antiScreen = json.optBoolean("anti_screen");
		authType = json.optInt("auth_type");
		
		// auth_parameters is optional; when present, all three of its keys must exist or this
		// fromJson throws JSONException.
		JSONObject authParamsJson = json.optJSONObject("auth_parameters");
		if (authParamsJson != null) {
			authParameters = new AuthParameters();
			authParameters.fromJson(authParamsJson);
		} else {
			authParameters = null;
		}
		
		changePassword = json.optBoolean("change_password", true);
		
		// single_app arrives as an integer: any nonzero value, for example 2, counts as true, and
		// a missing key gives 0 and therefore false.
		singleApp = json.optInt("single_app") != 0 ? true : false;
		
		// isNull is true both for a missing key and for JSON null, so either case gives an empty
		// package name instead of the text null. The get call only runs when the key exists, so it
		// cannot throw here.
		if(!json.isNull("package") && json.get("package")!=JSONObject.NULL){
			packageName = json.optString("package");
		}else{
			packageName = "";
		}
		
		// Same handling as for package: a missing or null codelist becomes an empty string.
		if(!json.isNull("codelist") && json.get("codelist")!=JSONObject.NULL){
			codeList = json.optString("codelist");
		}else{
			codeList = "";
		}
		
		serverGuid = json.optString("server_guid");
		// This parsed value can later be replaced through setPasswordLevel.
		passwordLevel = json.optInt("password_level");
	}

	@Override
	public String getPath() {
		// No request path is defined for this type, so null is returned.
		return null;
	}

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrl() {
		return url;
	}

	public String getSalt() {
		return salt;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public boolean isLdapEnabled() {
		return ldapEnabled;
	}

	public int getEncryption() {
		return encryption;
	}

	public String getMinAndroidClientVersion() {
		return minAndroidClientVersion;
	}

	public int getHeartBeat() {
		return heartBeat;
	}

	public String getServer() {
		return server;
	}

	public int getLastBootTime() {
		return lastBootTime;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public boolean isAntiScreen() {
		return antiScreen;
	}

	public int getAuthType() {
		return authType;
	}

	public AuthParameters getAuthParameters() {
		return authParameters;
	}

	public String getUniaVersion() {
		return uniaVersion;
	}

	public String getManagerVersion() {
		return managerVersion;
	}

	public boolean isSingleApp() {
		return singleApp;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getCodeList() {
		return codeList;
	}

	public boolean isChangePassword() {
		return changePassword;
	}

	public String getServerGuid() {
		return serverGuid;
	}

	public int getPasswordLevel() {
		return passwordLevel;
	}
}
