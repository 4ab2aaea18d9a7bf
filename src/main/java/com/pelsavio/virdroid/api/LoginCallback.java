/*
 * Handles the answer to LoginManager.requestKey, the login made with cached credentials. On
 * success it decrypts the server and session keys, applies the lock-screen type the server sent
 * through LockPatternUtils and preferences, and hands the session to the result listener. Errors
 * become result-listener codes, and a rejected cached key clears the cached values.
 */
package com.pelsavio.virdroid.api;

import android.app.admin.DevicePolicyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.message.SessionResponse;

/** Handle login response **/
class LoginCallback implements ResponseListener<SessionResponse> {
    final LoginManager owner;

    LoginCallback(LoginManager mgr) {
        this.owner = mgr;
    }

    @Override
    public void onCancelled() {
        // Cancellation rebuilds remoteApi for the owner's server and reports through
        // onLoginSuccess rather than as an error.
        SafeMobileApplication.remoteApi = GatewayConfig.getInstance().setServerUrl(this.owner.mServer);
        owner.notifySuccess();
    }

    @Override
    public void onSuccess(SessionResponse response) {
        SafeMobileApplication.remoteApi.isCaPinned();
        // Both keys are decrypted before the unia and display check, so they are set even when
        // that check then reports code 6.
        SafeMobileApplication.cryptoUtil.setServerKey(SafeMobileApplication.cryptoUtil.decryptData(response.getToken()));
        SafeMobileApplication.cryptoUtil.setSessionKey(SafeMobileApplication.cryptoUtil.decryptData(response.getVncToken()));
        if (null == response.getUnia() || null == response.getDisplay()) {
            owner.notifyError(6, "");
        } else {
            // Apply the lock type the server reports for this account
            if (!TextUtils.isEmpty(response.getLockPwHash())) {
                // Numeric or alphabetic quality stores the hash and suffix as a password. The
                // pattern quality (SOMETHING) Base64-decodes the hash into pattern bytes and turns
                // on auto-lock. Unspecified clears the lock but still marks the account signed and
                // a lock choice as made. Any other quality, like an empty hash, clears the lock
                // and marks no choice made.
                if (response.getLockPwType() == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC ||
                        response.getLockPwType() == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC) {
                    owner.mLockPatternUtils.saveUnhashedPassword(response.getLockPwHash(), response.getLockPwType());
                    owner.mLockPatternUtils.setPasswordSalt(response.getLockPwSuffix());
                    owner.mPref.edit().putBoolean("pref_has_signed", true).commit();
                } else if (response.getLockPwType() == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                    owner.mLockPatternUtils.saveLockPatternBytes(Base64.decode(response.getLockPwHash(), Base64.DEFAULT));
                    owner.mLockPatternUtils.setAutoLockEnabled(true);
                    owner.mPref.edit().putBoolean("pref_has_signed", true).commit();
                } else if (response.getLockPwType() == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
                    owner.mLockPatternUtils.clearLock();
                    owner.mPref.edit().putBoolean("pref_has_signed", true).commit();
                    owner.mPref.edit().putBoolean("have_choose_lockscreen", true).commit();
                } else {
                    owner.mLockPatternUtils.clearLock();
                    owner.mPref.edit().putBoolean("have_choose_lockscreen", false).commit();
                }
            } else {
                owner.mLockPatternUtils.clearLock();
                owner.mPref.edit().putBoolean("have_choose_lockscreen", false).commit();
            }

            this.owner.notifyResult(response);
        }
    }

    @Override
    public void onSslError() {
        SafeMobileApplication.remoteApi.onUnauthorizedServer(LoginManager.instance);
    }

    @Override
    public void onError(SessionResponse response) {
        if (null == response) {
            // A missing error body lets remoteApi.onAfterConfigError recover first; code 6 is
            // reported only when it returns false.
            if (!SafeMobileApplication.remoteApi.onAfterConfigError(LoginManager.instance)) {
                this.owner.notifyError(6, "");
            }
        } else if (response.getCode() == 4004) {
            // Server code 4004 is reported as code 3.
            this.owner.notifyError(3, response.getDetail());
        } else if (response.getCode() == 4000 && this.owner.mUsingCachedCredentials) {
            // Code 4000 while using cached credentials clears them. putString with null removes a
            // key, so the next step-4 performLogin finds them missing and reports code 5 without
            // sending a request. Each key is committed separately.
            this.owner.mUsingCachedCredentials = false;
            this.owner.mPref.edit().putString("pref_cached_username", null).commit();
            this.owner.mPref.edit().putString("pref_cached_access_token", null).commit();
            this.owner.mPref.edit().putString("pref_cached_salt", null).commit();
            this.owner.notifyError(5, response.getDetail());
        } else {
            this.owner.notifyError(response.getCode(), response.getDetail());
        }
    }
}
