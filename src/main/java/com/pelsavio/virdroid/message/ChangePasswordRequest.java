/*
 * Builds the JSON body for a password change from three fields filled by setters. It is sent to
 * the change-password URL taken from the application's shared remote API object, and only the
 * outgoing direction is supported.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest implements ApiRequest {

	private String username;
	private String oldPassword;
	private String newPassword;
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// Fields that were never set stay null, and org.json's put with a null value removes the
		// key, so unset fields are simply absent from the body.
		json.put("username", username);
		json.put("oldpasswd", oldPassword);
		json.put("newpasswd", newPassword);
		
		return json;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public void fromJson(JSONObject json) {
		throw new UnsupportedOperationException();		
	}

	@Override
	public String getPath() {
		// Resolved on each call, so the path follows the current state of
		// SafeMobileApplication.remoteApi.
		return SafeMobileApplication.remoteApi.getChangePwdUrl();
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
