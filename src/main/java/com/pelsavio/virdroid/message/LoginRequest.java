/*
 * Builds the login body from the user name, password, token and a mode-aware display description,
 * adds the default locale, and targets the login URL.
 */
package com.pelsavio.virdroid.message;

import com.pelsavio.virdroid.SafeMobileApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements ApiRequest {

	private String username;
	private String password;
	private String token;
	private ClientModeDisplayInfo display;

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", username);
		json.put("password", password);
		// setDisplay must be called before toJson; a null display throws NullPointerException
		// here.
		json.put("display", display.toJson());
		// The Locale is written through its string form, as in LocaleRequest.
		json.put("locale", Locale.getDefault());
		json.put("token", token);
		// demo_flag is fixed at 0.
		json.put("demo_flag", 0);

		return json;
	}

	public void setDisplay(ClientModeDisplayInfo display) {
		this.display = display;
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
		return SafeMobileApplication.remoteApi.getLoginUrl();
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
