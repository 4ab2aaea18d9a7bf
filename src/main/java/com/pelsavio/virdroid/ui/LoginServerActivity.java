/*
 * Runs the login screen where the user enters a server address. The address is normalised and
 * checked on every edit. A confirmed address is handed to connect tasks that run once the network
 * is up. Their results come back through handleErrorCode, which may show an error or a dialog,
 * open the browser authorisation page or switch to the account screen. The browser redirect
 * returns through onNewIntent, which checks the OAuth state against the stored AuthParameters
 * before caching the code and requesting a key. launchSession and startConnection then start the
 * service and move on to the launcher or HybridActivity.
 */
package com.pelsavio.virdroid.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginResultListener;
import com.pelsavio.virdroid.api.ServerConfig;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.message.AuthParameters;
import com.pelsavio.virdroid.message.DensityRangeDisplayInfo;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.util.DeviceInfo;
import com.pelsavio.virdroid.util.ProductConfig;

import java.util.Locale;

public class LoginServerActivity extends LoginBaseActivity implements
        TextWatcher {
    private Button continueButton;
    /**
     * Holds the address after validateServerUrl has trimmed, lower-cased and stripped any scheme
     * from it; saveServerPref and openLoginAccount read it from here.
     */
    String serverUrl;
    /**
     * Set only by openAuthPage and read by onNewIntent, so a redirect that arrives before any auth
     * page was opened takes the error branch there.
     */
    private AuthParameters loginInfo;
    LoginResultListener apiCallback = new LoginServerCallback(this);
    private EditText serverEditText;
    private TextView versionView;
    /**
     * Stays null until openAuthPage runs, which is why cancelConnectTimer has to tolerate a
     * missing timer.
     */
    private CountDownTimer connectTimer = null;
    private TextView errorView;

    private void startConnectTimer() {
        // Counts down 30 s in 1 s ticks; onNewIntent cancels it when the browser redirect comes
        // back.
        this.connectTimer = new OAuthTimeoutTimer(this, 30000L, 1000L).start();
    }

    private void cancelConnectTimer() {
        try {
            // The catch also absorbs the NullPointerException thrown when no timer was ever
            // started.
            this.connectTimer.cancel();
        } catch (Exception e) {
        }
    }

    @SuppressLint("InlinedApi")
    private void openAuthPage() {
        // The timer starts before the null check, so it runs even when no auth parameters are
        // available and no browser opens.
        startConnectTimer();
        loginInfo = SafeMobileApplication.settings.getAuthParameters();
        if(loginInfo == null){
            return;
        }
        Uri uri = Uri.parse(loginInfo.authorizeUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Dispatches on the status code returned by the server calls. Code 0 and code 2 open dialogs
     * whose buttons are handled by listener classes. Code 31 opens a dialog whose OK listener
     * receives the message. Code 5 opens the browser authorisation page and code 10 moves to the
     * account screen. Code -2 does nothing. Codes 6, 7 and 8 show fixed strings, and every other
     * code shows the text CommonUtils.getErrorMessage builds from the code and message.
     */
    void handleErrorCode(int statusCode, String message) {
        switch (statusCode) {
        default:
            showError(true, CommonUtils.getErrorMessage(this, statusCode, message));
            break;

        case 0:
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.unauthorized_server_title)
                .setMessage(R.string.unauthorized_server_message)
                .setPositiveButton(android.R.string.ok, new LoginServerRetryDialogListener(this))
                .setNegativeButton(android.R.string.cancel, new NoOpLoginServerDialogListener(this))
                .create()
                .show();
            break;

        case 5:
            openAuthPage();
            break;

        case 10:
            openLoginAccount();
            break;
            
        case -2:
            // ignore
            break;

        case 2:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.update_title)
                    .setMessage(R.string.update_needed)
                    .setPositiveButton(android.R.string.ok, new LoginServerOpenUpdateListener(this))
                    .setNegativeButton(android.R.string.cancel, new LoginServerDismissListener(this))
                    .setCancelable(false);
            builder.create().show();
            break;

        case 31:
            AlertDialog.Builder uniaBuilder = new AlertDialog.Builder(this);
            uniaBuilder
                    .setMessage(R.string.incompatible_alert)
                    .setPositiveButton(android.R.string.ok,
                            new UpdateVersionDialogListener(this, message))
                    .setNegativeButton(android.R.string.cancel,
                            new DismissLoginServerDialogListener(this)).setCancelable(false);
            uniaBuilder.create().show();
            break;
        case 6:
            showError(true, getString(R.string.network_error));
            break;
        case 8:
            showError(true, getString(R.string.server_not_available));
            break;
        case 7:
            showError(true, getString(R.string.authentication_fail));
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves at once while HybridActivity is running, so two sessions are never started from
        // here.
        if (HybridActivity.isRunning()) {
            finish();
            return;
        }

        // A stored signed-in flag skips the login screen and goes straight to the launcher.
        if (sharedPrefs.getBoolean("pref_has_signed", false)) {
            Log.d("LoginServerActivity", "onCreate has signed in");
            startActivity(new Intent(this, PagedLauncher.class));
            finish();
            return;
        }

        setContentView(R.layout.login_server);
        getSupportActionBar().setIcon(R.drawable.product_logo);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(
                this.getResources().getDrawable(R.drawable.banner_head));

        initViews();

        // Runs after initViews because initViews fills the field from preferences; a server query
        // parameter in the launching URI overrides that value.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String server = uri.getQueryParameter("server");
            if (!TextUtils.isEmpty(server)) {
                serverEditText.setText(server);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only redirects whose scheme is tmsmw are handled; the OAuth code, username and state all
        // come from the query of that URI.
        if (HybridActivity.isRunning()) {
            finish();
            return;
        }

        Uri data = intent.getData();
        // The query holds the OAuth code, so it is left out of the log
        Log.d("LoginServerActivity", "onNewIntent: "
                + (data == null ? null : data.buildUpon().clearQuery().build()));
        if (SafeMobileApplication.cryptoUtil != null && data != null
                && data.getScheme().equals("tmsmw")) {
            String code = data.getQueryParameter("code");
            String username = data.getQueryParameter("username");
            // The state in the redirect must equal the state stored in loginInfo; if any of the
            // four checks fails, the error parameter of the redirect is shown instead.
            if (code != null && username != null && loginInfo != null
                    && loginInfo.state.equals(data.getQueryParameter("state"))) {
                CommonUtils.showProgressDialog(this, this, true, getString(R.string.loading));
                SafeMobileApplication.cryptoUtil.setAccountName(username);
                // The username is cached through cryptoUtil after setAccountName, not taken raw
                // from the URI.
                prefsEditor.putString("pref_cached_username",
                        SafeMobileApplication.cryptoUtil.getAccountName());
                // Salt and code are committed before requestKey so the cached values exist when
                // the key response is handled.
                prefsEditor.putString("pref_cached_salt", loginInfo.salt);
                prefsEditor.putString("pref_cached_access_token", code);
                prefsEditor.commit();
                apiClient.requestKey(loginInfo.salt, code);
            } else {
                CommonUtils.dismissProgressDialog();
                String error = data.getQueryParameter("error");
                showError(true, CommonUtils.getOAuthErrorMessage(this, error));
            }
        }
        // Runs on every new intent, even when it is ignored, so the auth timeout stops once any
        // intent comes back.
        cancelConnectTimer();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the watcher is only attached while the activity is in the
        // foreground.
        serverEditText.removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Validates before the watcher is attached, so the button state matches the current text
        // without clearing the cached URL.
        validateServerUrl();
        serverEditText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit drops the cached server URL so a later connect does not reuse the old address.
        ServerConfig.clearCachedUrl();
        validateServerUrl();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void initViews() {
        // The stored server wins, then ProductConfig.serverAddress if it loads; otherwise the
        // field starts empty and the button stays disabled.
        String server = sharedPrefs.getString("pref_server", "");
        if (TextUtils.isEmpty(server)) {
            if (ProductConfig.load(getApplicationContext())) {
                server = ProductConfig.serverAddress;
            }
        }

        errorView = (TextView) findViewById(R.id.tv_error_message);
        // Hides the error line on start; showError only acts once errorView is assigned.
        showError(false, null);
        
        serverEditText = (EditText) findViewById(R.id.server_edit_text);
        continueButton = (Button) findViewById(R.id.continue_button);

        // Setting the text here fires no callback because the text watcher is only added in
        // onResume.
        serverEditText.setText(server);

        View.OnFocusChangeListener onFocusChangeListener = new LoginServerFocusListener(this);
        serverEditText.setOnFocusChangeListener(onFocusChangeListener);
        serverEditText.setOnEditorActionListener(new LoginServerEditorActionListener(this));

        continueButton.setOnClickListener(new LoginServerSubmitListener(this));
        
        versionView = (TextView) findViewById(R.id.versionView);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Appends to the label text already in the layout rather than replacing it.
            versionView.append(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        versionView.setOnLongClickListener(new LoginServerLogLongClickListener(this));
        versionView.setOnClickListener(new LoginServerDebugClickListener(this));
    }

    final void confirmServer() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                serverEditText.getWindowToken(), 0);

        // The connect task runs once the network is available; otherwise
        // LoginServerNetworkErrorTask runs.
        CommonUtils.postWhenNetworkAvailable(this, new LoginServerConnectTask(this), null, new LoginServerNetworkErrorTask(this), null);
    }

    final boolean validateServerUrl() {
        boolean validated = false;
        // The button is disabled first and only turned back on when the normalised address passes
        // isValidUrl.
        continueButton.setEnabled(false);

        serverUrl = serverEditText.getText().toString().trim().toLowerCase(Locale.US);
        if (serverUrl.startsWith("http://")) {
            serverUrl = serverUrl.replaceFirst("http://", "");
        } else if (serverUrl.startsWith("https://")) {
            serverUrl = serverUrl.replaceFirst("https://", "");
        }

        if (!CommonUtils.isValidUrl(serverUrl)) {
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
            validated = true;
        }

        return validated;
    }

    private void openLoginAccount() {
        CommonUtils.dismissProgressDialog();
        Intent intent = new Intent(this, LoginAccountActivity.class);
        // Passes the normalised address and the original launch URI on to the account screen
        // before this activity finishes.
        intent.putExtra("server", serverUrl);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    void startConnection(Intent intent, String ticket) {
        // A non-empty ticket starts the service at once with the ticket under the "toke" extra;
        // without one, a version of 15 or below first asks the API for a session, and higher
        // versions send a check action and open the launcher.
        if (ticket != null && !ticket.isEmpty()) {
            CommonUtils.dismissProgressDialog();
            intent.setAction("com.pelsavio.virdroid.action.CONNECT_UNIA");
            intent.putExtra("toke", ticket);
            startService(intent);
            // The same version limit decides between HybridActivity and the launcher once the
            // service is started.
            if (SafeMobileApplication.androidVersion <= 15) {
                openHybridActivity();
            } else {
                openLauncher();
            }
            finish();
        } else if (SafeMobileApplication.androidVersion <= 15) {
            apiClient.startSession(new LoginServerAuthCallback(this, intent));
        } else {
            intent.setAction("com.pelsavio.virdroid.action.CHECK_UNIA");
            startService(intent);
            openLauncher();
            finish();   
        }
    }

    final void launchSession(String unia, DensityRangeDisplayInfo densityInfo, String ticket) {
        Intent intent;
        intent = apiClient.buildServiceIntent(getApplicationContext(), unia, densityInfo, ticket);
        // With CSR enabled, the session starts only after the dialog's OK, through
        // LoginServerStartConnectionListener.
        if (sharedPrefs.getBoolean("pref_enable_csr", false)) {
            // The message differs by device support, but either way the connection starts only
            // after OK through LoginServerStartConnectionListener.
            String message; 
            if (DeviceInfo.isDeviceSupported(this)) {
                message = "Running CSR";
            } else {
                message = "Running VNC as this device does not meet the requirement to run CSR";
            }
            
            new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", new LoginServerStartConnectionListener(this, intent, ticket)).setCancelable(false).show();
        } else {
            startConnection(intent, ticket);
        }
    }
    
    final void saveServerPref() {
        String prevServer = sharedPrefs.getString("pref_server", "");
        // Switching from one non-empty server to another clears the remembered credentials and the
        // related flags. Example: "a.lan" to "b.lan" removes them, while a first save with an
        // empty previous value keeps them.
        if(!serverUrl.equals(prevServer) && !TextUtils.isEmpty(prevServer)){
            prefsEditor.remove("com.pelsavio.virdroid.RememberPassword");
            prefsEditor.remove("pref_remember_me");
            prefsEditor.remove("pref_username");
            prefsEditor.remove("pref_password");
            prefsEditor.remove("pref_optmize_mode");
            prefsEditor.remove("gps_alert");
            prefsEditor.remove("have_forgotten_lockscreen");
            prefsEditor.remove("have_choose_lockscreen");
            prefsEditor.commit();
        }
        // The new address is always stored, even when it equals the previous one.
        prefsEditor.putString("pref_server", serverUrl);
        prefsEditor.commit();
    }

    private void openLauncher() {
        CommonUtils.dismissProgressDialog();
        Intent intent = new Intent(this, PagedLauncher.class);
        startActivity(intent);
        finish();
    }

    final void openHybridActivity() {
        CommonUtils.dismissProgressDialog();

        Intent intent = new Intent(this, HybridActivity.class);
        intent.putExtra("libpath", SafeMobileApplication.getInstance().getNativeLibraryDir());
        startActivity(intent);
        finish();
    }
    
    void showError(boolean show, String message) {
        // errorView can still be null if onCreate finished early before initViews ran.
        if (errorView != null) {
            if (show) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(message);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

}
