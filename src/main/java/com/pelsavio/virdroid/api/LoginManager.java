/*
 * Drives sign-in, password change and session start against the gateway as a process-wide
 * singleton, whose state the callbacks in this package read and write. setupPasswordLogin or
 * setupPasswordChange records the credentials and mode, points remoteApi at the server and starts
 * a CaDownloadTask. That task's success calls fetchServerInfo, and its GetConfigCallback stores
 * the settings and mLoginStep. performLogin then builds the CryptoUtil and sends a sign-in,
 * cached-key or change-password request, each answered by its own callback. Outcomes reach the
 * caller through the listener the mode set up: LoginResultListener for 0, StatusListener for 1,
 * MessageListener for 2.
 */
package com.pelsavio.virdroid.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.lockscreen.LockPatternUtils;
import com.pelsavio.virdroid.message.ClientDisplayInfo;
import com.pelsavio.virdroid.message.ClientModeDisplayInfo;
import com.pelsavio.virdroid.message.ChangePasswordRequest;
import com.pelsavio.virdroid.message.DensityRangeDisplayInfo;
import com.pelsavio.virdroid.message.LockPasswordRequest;
import com.pelsavio.virdroid.message.LoginRequest;
import com.pelsavio.virdroid.message.SessionResponse;
import com.pelsavio.virdroid.message.ConfigRequest;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.util.DeviceInfo;

import java.io.File;

public class LoginManager {
    /**
     * Receives mode 0 outcomes, including session results from SignInCallback and LoginCallback;
     * each notify method drops the event while it is null.
     */
    private LoginResultListener mResultListener;
    /**
     * Set by setupPasswordChange; reportStatus, notifyMessage and notifyCompleted deliver to it.
     */
    private StatusListener mStatusListener;
    /**
     * Set by startSession; reportMessage and reportError deliver to it.
     */
    private MessageListener mMessageListener;
    /**
     * Plain password from the last setup call. performLogin checks that it is non-empty and hands
     * it to CryptoUtil.create.
     */
    private String mPassword;
    // Flag indicating whether to use saved passcode to login or not
    boolean mUsingCachedCredentials = false;

    Context mContext;
    /**
     * Last request handed to ApiDispatcher. Each send replaces it, so cancelRequest reaches only
     * the newest one.
     */
    CancellableRequest pendingRequest;
    SharedPreferences mPref;
    LockPatternUtils mLockPatternUtils;
    /**
     * downloadServerCA cancels any earlier task before replacing it.
     */
    private CaDownloadTask mCaDownloadTask;

    // Authentication type reported by the server config
    int mLoginStep = 0;
    // 0 - password login, 1 - password change, 2 - session start
    int mMode = -1;

    /**
     * The callbacks pass this to the remoteApi hooks as LoginManager.instance; it stays null until
     * getInstance has run.
     */
    static LoginManager instance = null;

    /**
     * Compared with the saved pref_server to decide whether the CA is downloaded again. Cancel
     * handlers also rebuild remoteApi from it.
     */
    String mServer;
    String mUsername;
    /**
     * New password for mode 1. changePassword turns it into a token, and ChangePasswordCallback
     * stores it as the credentials on success.
     */
    String newPassword;

    /**
     * Holding the application context rather than the caller's keeps the long-lived singleton from
     * pinning a shorter-lived context.
     */
    private LoginManager(Context context) {
        mContext = context.getApplicationContext();
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLockPatternUtils = new LockPatternUtils(mContext);
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument and return
     * the same object.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null)
            instance = new LoginManager(context);

        return instance;
    }

    /**
     * The notify and report helpers below each forward to one listener and silently drop the event
     * when that listener is not set.
     */
    void notifyError(int code, String detail) {
        if (mResultListener != null) {
            mResultListener.onLoginError(code, detail);
        }
    }

    void notifyResult(SessionResponse result) {
        if (mResultListener != null) {
            mResultListener.onLoginResult(result);
        }
    }

    void notifyMessage(String result) {
        if (mStatusListener != null) {
            mStatusListener.onStatusMessage(result);
        }
    }

    final void reportStatus(int code, String msg) {
        if (mStatusListener != null) {
            mStatusListener.onStatusError(code, msg);
        }
    }

    final void reportMessage(String msg) {
        if (mMessageListener != null) {
            mMessageListener.onMessage(msg);
        }
    }

    final void reportError(int code, String msg) {
        if (mMessageListener != null) {
            mMessageListener.onMessageError(code, msg);
        }
    }

    /**
     * Sets the directory for CA files, rebuilds remoteApi for mServer, then downloads the CA. The
     * download is forced when mServer differs from the saved pref_server. On a first run the empty
     * default never matches a non-empty server, so the download is always forced then.
     */
    private void initServer() {
        ServerConfig.setCaDir(mContext.getFilesDir().getAbsolutePath()
                + File.separator);

        SafeMobileApplication.remoteApi = GatewayConfig.getInstance()
                .setServerUrl(mServer);
        boolean serverChanged = !mServer.equals(mPref.getString("pref_server", ""));
        downloadServerCA(serverChanged);
    }

    final void notifySuccess() {
        if (mResultListener != null) {
            mResultListener.onLoginSuccess();
        }
    }

    final void notifyCompleted() {
        if (mStatusListener != null) {
            mStatusListener.onComplete();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Packs what UniaService needs for a session into one intent: the gateway URI with the server
     * key appended, the server and client display sizes, the crypto and URL config objects, font
     * and cache paths, free space, and the protocol choice. It also deletes the t directory under
     * the cache path as a side effect.
     */
    public Intent buildServiceIntent(Context context, String gateway,
            DensityRangeDisplayInfo gatewayDisplayInfo, String vncToken) {
        Intent intent = new Intent(context, UniaService.class);
        Uri uri = Uri.withAppendedPath(Uri.parse(gateway),
                SafeMobileApplication.cryptoUtil.getServerKey());
        intent.putExtra("com.pelsavio.virdroid.UniaAddress", uri.toString());
        intent.putExtra("com.pelsavio.virdroid.DisplayInfo", gatewayDisplayInfo);
        intent.putExtra("com.pelsavio.virdroid.HeartbeatInterval", SafeMobileApplication.settings.getHeartBeat());
        intent.putExtra("com.pelsavio.virdroid.CryptoUtil", SafeMobileApplication.cryptoUtil);
        intent.putExtra("com.pelsavio.virdroid.URLConfig", SafeMobileApplication.remoteApi);

		if (SafeMobileApplication.remoteApi.isServerChanged()) {
			try {
				Uri gatewayUrl = Uri.parse(SafeMobileApplication.remoteApi.getServerRoot());
				int port = gatewayUrl.getPort();
				if (gatewayUrl.getHost() != null && gatewayUrl.getScheme() != null) {
					String gatewayHost = gatewayUrl.getScheme() + "://" + gatewayUrl.getHost();
					intent.putExtra("gateway_host", gatewayHost);
				} else {
					intent.putExtra("gateway_host", "");
				}
				intent.putExtra("gateway_port", port);
			} catch (Exception e) {
			}
		}

        Uri i_gateway = Uri.withAppendedPath(Uri.parse(gateway),
                SafeMobileApplication.cryptoUtil.getServerKey().toString());
        String i_host = i_gateway.getHost();
        int i_port = -1;
        // The host may still carry an explicit port
        int colon = i_host.indexOf(':');
        // Example: a host of gw:8443 gives i_host gw and i_port 8443, while gw:abc gives port -1.
        // A host without a colon takes Uri.getPort instead.
        if (colon != -1) {
            try {
                i_port = Integer.parseInt(i_host.substring(colon + 1));
            } catch (NumberFormatException ex) {
                i_port = -1;
            }
            i_host = i_host.substring(0, colon);
        } else {
            i_port = i_gateway.getPort();
        }

        intent.putExtra("host", i_host);
        intent.putExtra("port", i_port);
        intent.putExtra("server_width",
                gatewayDisplayInfo.width);
        intent.putExtra("server_height",
                gatewayDisplayInfo.height);
        intent.putExtra("server_density",
                gatewayDisplayInfo.density);
        intent.putExtra("maxDensity",
                gatewayDisplayInfo.maxDensity);
        intent.putExtra("minDensity",
                gatewayDisplayInfo.minDensity);
        ClientDisplayInfo clientDisplayInfo = new ClientDisplayInfo(context);
        intent.putExtra("client_width",
                clientDisplayInfo.width);
        intent.putExtra("client_height",
                clientDisplayInfo.height);
        // The font directory path is sent with a trailing slash.
        File fontFile = new File(context.getFilesDir(), "csrfonts");
        intent.putExtra("fontpath",
                fontFile.toString() + "/");

        File f = context.getExternalCacheDir();
        String sdcardPath = f == null ? "" : f.getAbsolutePath();
        intent.putExtra("SDCardPath", sdcardPath);
        File t = new File(sdcardPath + "/t");
        DeviceInfo.deleteRecursively(t);

        int mb = DeviceInfo.getSdcardAvailableMb();

        // Free space is capped at 1000 MB, so 4096 is sent as 1000 and 250 stays 250.
        if (mb > 1000)
            mb = 1000;

        intent.putExtra("availableSDCardSize", mb);
        // protocol is 0 on devices DeviceInfo supports, otherwise 1.
        int vncType = DeviceInfo.isDeviceSupported(context) ? 0 : 1;
        intent.putExtra("protocol", vncType);

        return intent;
    }

    /**
     * Sends the lock-screen settings in a LockPasswordRequest whose reply NoOpCallback ignores.
     * pref_password_login, as performLogin last recorded it, picks the credentials. Password login
     * sends the stored pref_username with a token from cryptoUtil. Cached login sends the cached
     * username with sha1Hex of the cached salt followed by the access token.
     */
    public void login(int lockType, String lockPassword, String lockSalt) {
        String gatewayAddress = null;
        // Without a cryptoUtil the gateway address is sent as null, and so is the auth key on
        // password login.
        if (SafeMobileApplication.cryptoUtil != null) {
            gatewayAddress = SafeMobileApplication.cryptoUtil
                    .encryptData(SafeMobileApplication.cryptoUtil
                            .getServerKey());
        }

        String clientAuthKey = null;
        String accountName;

        boolean passwordBased = mPref.getBoolean("pref_password_login", true);

        if (passwordBased) {
            accountName = mPref.getString("pref_username", "");
            if (SafeMobileApplication.cryptoUtil != null) {
                clientAuthKey = SafeMobileApplication.cryptoUtil.buildToken();
            }
        } else {
            accountName = mPref.getString("pref_cached_username", "");
            String salt = mPref.getString("pref_cached_salt", null);
            String accessToken = mPref.getString("pref_cached_access_token", null);
            clientAuthKey = CryptoUtil.sha1Hex(salt + accessToken);
        }
        LockPasswordRequest lockPasswordRequest = new LockPasswordRequest(
                accountName, clientAuthKey, lockType, lockPassword, lockSalt,
                gatewayAddress);
        NoOpCallback listener = new NoOpCallback(this);
        ApiDispatcher.getInstance().sendRequest(lockPasswordRequest, listener);
    }

    /**
     * Switches to mode 2 and needs remoteApi, cryptoUtil and settings left by a finished login. If
     * any of them is missing, code 6 goes to the message listener and no polling starts.
     */
    public void startSession(MessageListener msgListener) {
        mMode = 2;
        mMessageListener = msgListener;

        if (SafeMobileApplication.remoteApi == null
                || SafeMobileApplication.cryptoUtil == null
                || SafeMobileApplication.settings == null) {
            reportError(6, "");
            return;
        }

        new UniaCheckPoller(this).scheduleRetry();
    }

    /**
     * performLogin passes the cached salt as the first argument, so the token is sha1Hex(salt +
     * accessToken), the same key login() derives for cached credentials. LoginCallback handles the
     * answer.
     */
    public void requestKey(String userName, String accessToken) {
        LoginRequest request = new LoginRequest();
        request.setUsername(SafeMobileApplication.cryptoUtil.getAccountName());
        request.setPassword(SafeMobileApplication.cryptoUtil.buildToken());
        request.setToken(CryptoUtil.sha1Hex(userName + accessToken));
        request.setDisplay(new ClientModeDisplayInfo(mContext, 0));
        LoginCallback listener = new LoginCallback(this);
        pendingRequest = ApiDispatcher.getInstance().sendRequest(request,
                listener);
    }

    /**
     * Entry point for mode 0. An empty server reports code 8 to the result listener without any
     * network work; otherwise initServer starts the CA download that leads to the config fetch.
     */
    public void setupPasswordLogin(String server, String username,
            String password, LoginResultListener callback) {
        mServer = server;
        mUsername = username;
        mPassword = password;
        mResultListener = callback;

        mMode = 0;

        if (TextUtils.isEmpty(mServer)) {
            notifyError(8, "");
        } else {
            initServer();
        }
    }

    /**
     * Same flow as setupPasswordLogin, but for mode 1, with errors going to the status listener.
     */
    public void setupPasswordChange(String server, String username,
            String password, String newPassword, StatusListener callback) {
        mServer = server;
        mUsername = username;
        mPassword = password;
        this.newPassword = newPassword;
        mStatusListener = callback;

        mMode = 1;

        if (TextUtils.isEmpty(mServer)) {
            reportStatus(8, "");
        } else {
            initServer();
        }
    }

    /**
     * Requires remoteApi to be set, as initServer does first. AsyncTask does not run onPostExecute
     * for a cancelled task, so the earlier download never reaches handleResult; only the newest
     * task advances the flow.
     */
    public void downloadServerCA(boolean serverChanged) {
        Log.d("LoginManager", "downloadServerCA");

        if (mCaDownloadTask != null)
            mCaDownloadTask.cancel(true);

        mCaDownloadTask = new CaDownloadTask(this);
        // "f" forces a fresh download, "k" keeps an existing certificate
        mCaDownloadTask.execute(new String[] {
                SafeMobileApplication.remoteApi.getCaCertUrl(),
                SafeMobileApplication.remoteApi.getCaPath(),
                serverChanged ? "f" : "k" });
    }

    /**
     * Cancels only the request in pendingRequest; a running CA download is left alone.
     */
    public void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancelRequest();
        }
    }

    /**
     * Reads SafeMobileApplication.settings and mLoginStep, so it must run after
     * GetConfigCallback.onSuccess has stored them.
     */
    public void performLogin() {
        if (mMode == 0) {
            // Username & password authentication
            switch (mLoginStep) {
            // Step 4 logs in with the cached access token and records pref_password_login as
            // false, so login() later sends the cached key. All three cached values must be
            // present; if any is missing, code 5 is reported and no request is sent.
            case 4:
                SafeMobileApplication.cryptoUtil = CryptoUtil.create(
                        SafeMobileApplication.settings.getEncryption(),
                        mUsername, mPassword,
                        SafeMobileApplication.settings.getSalt(),
                        SafeMobileApplication.settings.getTimestamp());
                mPref.edit().putBoolean("pref_password_login", false).commit();
                String salt = mPref.getString("pref_cached_salt", null);
                String accessToken = mPref.getString("pref_cached_access_token", null);
                String username = mPref.getString("pref_cached_username", null);

                if (salt != null && accessToken != null && username != null) {
                    mUsingCachedCredentials = true;
                    SafeMobileApplication.cryptoUtil.setAccountName(username);
                    requestKey(salt, accessToken);
                } else {
                    mUsingCachedCredentials = false;
                    notifyError(5, "");
                }
                break;
            // Every other step is a password sign-in. Both username and password must be
            // non-empty, otherwise code 10 is reported.
            default:
                mPref.edit().putBoolean("pref_password_login", true).commit();
                if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword)) {
                    if (SafeMobileApplication.settings.isLdapEnabled()) {
                    }
                    SafeMobileApplication.cryptoUtil = CryptoUtil.create(
                            SafeMobileApplication.settings.getEncryption(),
                            mUsername, mPassword,
                            SafeMobileApplication.settings.getSalt(),
                            SafeMobileApplication.settings.getTimestamp());
                    // Encryption type 3 sets NTLM credentials on the HTTP client; any other value
                    // clears them.
                    if (SafeMobileApplication.settings.getEncryption() == 3) {
                        // Set NTLM login credential if needed
                        HttpClientManager.setNtlmCredentials(true, mUsername,
                                mPassword);
                    } else {
                        HttpClientManager.setNtlmCredentials(false, null, null);
                    }
                    requestSignIn();
                } else {
                    notifyError(10, "");
                }
            }
        } else if (1 == mMode) {
            // Mode 1 refuses LDAP accounts with status code 9. Otherwise the CryptoUtil is built
            // from the old password before changePassword uses it.
            if (SafeMobileApplication.settings.isLdapEnabled()) {
                reportStatus(9, "");
            } else {
                SafeMobileApplication.cryptoUtil = CryptoUtil.create(
                        SafeMobileApplication.settings.getEncryption(),
                        mUsername, mPassword,
                        SafeMobileApplication.settings.getSalt(),
                        SafeMobileApplication.settings.getTimestamp());
                changePassword();
            }
        }
    }

    /**
     * Reports code 0 to the result listener; pendingRequest is not cancelled.
     */
    public void cancelLogin() {
        notifyError(0, "");
    }

    /**
     * Called by CaDownloadTask once the CA is in place; GetConfigCallback handles the reply.
     */
    public void fetchServerInfo() {
        ConfigRequest request = new ConfigRequest();
        request.setUsername(mUsername);
        GetConfigCallback listener = new GetConfigCallback(this);
        pendingRequest = ApiDispatcher.getInstance().sendRequest(request,
                listener);
    }

    /**
     * Needs the cryptoUtil that performLogin has just built; SignInCallback handles the reply.
     */
    public void requestSignIn() {
        LoginRequest request = new LoginRequest();
        request.setUsername(SafeMobileApplication.cryptoUtil.getAccountName());
        request.setPassword(SafeMobileApplication.cryptoUtil.buildToken());
        request.setDisplay(new ClientModeDisplayInfo(mContext, 0));
        SignInCallback listener = new SignInCallback(this);
        pendingRequest = ApiDispatcher.getInstance().sendRequest(request,
                listener);
    }

    /**
     * The old-password token comes from the current cryptoUtil and the new one from
     * buildTokenFor(newPassword). ChangePasswordCallback handles the reply.
     */
    public void changePassword() {
        Log.d("LoginManager", "changePassword");
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setUsername(mUsername);
        request.setOldPassword(SafeMobileApplication.cryptoUtil.buildToken());
        request.setNewPassword(SafeMobileApplication.cryptoUtil
                .buildTokenFor(newPassword));
        ChangePasswordCallback listener = new ChangePasswordCallback(this);
        pendingRequest = ApiDispatcher.getInstance().sendRequest(request,
                listener);
    }
}
