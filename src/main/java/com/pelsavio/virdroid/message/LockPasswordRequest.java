/*
 * Carries a lock password setup to the server's password sync URL. All values are fixed at
 * construction, and only outgoing JSON is supported.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LockPasswordRequest implements ApiRequest {

	private String username;
	private String token;
	private int lockPwType;
	private String lockPwHash;
	private String lockPwHashSuffix;
	private String password;
	
	/**
	 * The argument order differs from the field order: username, password, type, hash, suffix,
	 * token.
	 */
	public LockPasswordRequest(String username, String password, int lockPwType, String lockPwHash, String lockPwHashSuffix, String token) {
		this.username = username;
		this.lockPwType = lockPwType;
		this.lockPwHash = lockPwHash;
		this.password = password;
		this.lockPwHashSuffix = lockPwHashSuffix;
		this.token = token;
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", username);
		json.put("pw", password);
		json.put("lock_pw_type", lockPwType);
		// A suffix is joined after a semicolon, so hash abc with suffix xyz gives abc;xyz.
		// SessionResponse splits the same form back on the semicolon.
		if(lockPwHashSuffix != null){
			json.put("lock_pw_hash", lockPwHash + ";" + lockPwHashSuffix);
		}else{
			json.put("lock_pw_hash", lockPwHash);
		}
		json.put("token", token);
		// demo_flag is always sent as 0.
		json.put("demo_flag", 0);
		
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public String getPath() {
		return SafeMobileApplication.remoteApi.getSyncPwdUrl();
	}
}
