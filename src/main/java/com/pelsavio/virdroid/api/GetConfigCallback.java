/*
 * Handles the server config that LoginManager.fetchServerInfo requests after the CA download. A
 * usable config is stored globally and in preferences, and it sets the owner's mLoginStep and the
 * single-app launcher settings. The config is then handed to remoteApi.onConfigSucceed. Version
 * problems and errors reach the result listener as codes, and cancellation rebuilds remoteApi and
 * reports code -2.
 */
package com.pelsavio.virdroid.api;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.launcher.LauncherPrefs;
import com.pelsavio.virdroid.message.ConfigResponse;
import com.pelsavio.virdroid.util.CommonUtils;

/** Handle server config response **/
class GetConfigCallback implements ResponseListener<ConfigResponse> {
    final LoginManager owner;

    GetConfigCallback(LoginManager mgr) {
        this.owner = mgr;
    }

    @Override
    public void onError(ConfigResponse errorInfo) {
        Log.d("LoginManager", "getConfig error:" + errorInfo);
        // With no error body, remoteApi.onConfigError gets the first chance to recover; code 6 is
        // reported only when it returns false.
        if (null == errorInfo) {
            if (!SafeMobileApplication.remoteApi.onConfigError(LoginManager.instance))
                this.owner.notifyError(6, "");
            return;
        }

        this.owner.notifyError(errorInfo.getCode(), errorInfo.getDetail());
    }

    @Override
    public void onSuccess(ConfigResponse response) {
        // Checks run in order. A version that is present but does not start with "3." (for example
        // "2.9") fails with code 31 and the version as detail. Next, a required client update
        // fails with code 2. A null version passes the first check.
        if (response.getUniaVersion() != null
                && !response.getUniaVersion().startsWith("3.")) {
            this.owner.notifyError(31,
                    response.getUniaVersion());
        } else if (CommonUtils.isUpdateAvailable(owner.mContext, response.getMinAndroidClientVersion())) {
            this.owner.notifyError(2, "");
        } else {
            // Stored first because performLogin and buildServiceIntent read the settings from
            // here.
            SafeMobileApplication.settings = response;

            SharedPreferences.Editor editor = owner.mPref.edit();
            // Turning remember-password off also removes the saved password and the remember-me
            // flag below.
            editor.putBoolean("com.pelsavio.virdroid.RememberPassword", response.isRememberPassword());
            // If remember password was disabled,
            // clear the password field in local storage.
            if (!response.isRememberPassword()) {
                editor.remove("pref_password");
                editor.putBoolean("pref_remember_me", false);
            }
            // Store the GUID
            if(!TextUtils.isEmpty(response.getServerGuid())){
                editor.putString("server_guid", response.getServerGuid());
            }
            editor.putBoolean("pref_anti_screenshot", response.isAntiScreen());
            editor.putBoolean("pref_can_change_password", response.isChangePassword());
            editor.putString("manager_server", response.getManagerVersion());
            // commit writes synchronously, so the stored flags are in place before onConfigSucceed
            // runs.
            editor.commit();

            SafeMobileApplication.setAndroidVersion(response.getUniaVersion());
            SafeMobileApplication.remoteApi.setPathPrefix(response.getUrl());

            // performLogin branches on this value; 4 selects the cached-credential path.
            this.owner.mLoginStep = response.getAuthType();
            // Save single app settings
            LauncherPrefs.getInstance().setSingleAppMode(owner.mContext, response.isSingleApp());
            if (response.isSingleApp()) {
                LauncherPrefs.getInstance().setSingleAppPackageInfo(owner.mContext,
                        response.getPackageName());
                LauncherPrefs.getInstance().setCourtList(owner.mContext, response.getCodeList());
            }

            SafeMobileApplication.remoteApi.onConfigSucceed(LoginManager.instance, response.getServer());
        }
    }

    @Override
    public void onSslError() {
        SafeMobileApplication.remoteApi.onUnauthorizedServer(LoginManager.instance);
    }

    @Override
    public void onCancelled() {
        Log.d("LoginManager", "getConfig onCancelled");
        // Cancelling rebuilds remoteApi for the owner's server before code -2 is reported.
        SafeMobileApplication.remoteApi = GatewayConfig.getInstance().setServerUrl(owner.mServer);
        owner.notifyError(-2, "");
    }
}
