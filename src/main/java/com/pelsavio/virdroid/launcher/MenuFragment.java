/*
 * Launcher menu that shows the signed-in user name, the speed-or-quality optimisation choice and
 * the app version, and signs the user out. refreshState runs on every resume and rereads
 * preferences, so changes made elsewhere appear on return. Sign-out always clears saved device
 * state. When the crypto and remote API objects exist, it also asks the service for a feedback
 * send, cancels pending login requests and starts SignOutRunnable on a new thread. Both paths then
 * open the login screen for the current login mode and finish the activity.
 */
package com.pelsavio.virdroid.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.service.SafeMobileService;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.util.DeviceInfo;

public class MenuFragment extends Fragment {

    /**
     * Set in onCreate; refreshState and openLoginScreen read it, so neither may run before
     * onCreate.
     */
    SharedPreferences prefs;

    private Button signOutButton;
    private TextView userNameView;
    CheckBox qualityCheckBox;
    CheckBox speedCheckBox;
    private View qualityLayout;
    private View speedLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new MenuHandler(this);

    private void refreshState() {
        String userName;

        // Single-app mode takes precedence and reads court_user_name. Otherwise the name follows
        // the password or cached login mode, as in LauncherModel.
        if (LauncherPrefs.getInstance().isSingleAppMode(getActivity())) {
            userName = prefs.getString("court_user_name", "");
        } else if (prefs.getBoolean("pref_password_login", true)) {
            userName = prefs.getString("pref_username", "");
        } else {
            userName = prefs.getString("pref_cached_username", "");
        }

        userNameView.setText(userName);

        // 0 favours speed, 1 favours quality
        int optimize = prefs.getInt("pref_optmize_mode", 1);

        // A value other than 0 or 1 leaves both check boxes as they were; when the key is unset,
        // the default of 1 checks quality.
        if (0 == optimize) {
            qualityCheckBox.setChecked(false);
            speedCheckBox.setChecked(true);
        } else if (1 == optimize) {
            qualityCheckBox.setChecked(true);
            speedCheckBox.setChecked(false);
        }
    }

    final void signOut() {

        // Runs first, in both branches.
        DeviceInfo.clearSavedState(getActivity().getApplicationContext());

        // If either static is unset, the feedback send, the request cancel and the sign-out thread
        // are all skipped.
        if (SafeMobileApplication.cryptoUtil == null ||
                SafeMobileApplication.remoteApi == null) {

            openLoginScreen();

        } else {

            // Uses the same action that FeedbackAlarm schedules, here sent once on demand.
            Intent intent = new Intent(getActivity(), SafeMobileService.class);
            intent.setAction("com.pelsavio.vmi.action.SEND_FEEDBACK");
            getActivity().startService(intent);

            // Cancels pending login work before the sign-out thread starts.
            LoginManager.getInstance(getActivity().getApplicationContext()).cancelRequest();

            Runnable signOutRunnable = new SignOutRunnable(this);

            // SignOutRunnable runs on its own thread. The login screen opens without waiting for it
            // to finish.
            Thread thread = new Thread(signOutRunnable);
            thread.start();

            openLoginScreen();
        }
    }

    /**
     * Chooses the account login screen when pref_password_login is true (the default) and the
     * server login screen otherwise, then finishes the host activity.
     */
    final void openLoginScreen() {
        Intent intent = new Intent();
        if(prefs.getBoolean("pref_password_login", true)) {
            intent.setClass(getActivity(), LoginAccountActivity.class);
        } else {
            intent.setClass(getActivity(), LoginServerActivity.class);
        }
         startActivity(intent);
         getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        signOutButton = (Button) rootView.findViewById(R.id.button_sign_out);
        userNameView = (TextView) rootView.findViewById(R.id.textview_user_name);
        qualityLayout = rootView.findViewById(R.id.layout_quality);
        speedLayout = rootView.findViewById(R.id.layout_speed);
        qualityCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_optimize_quality);
        speedCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_optimize_speed);

        signOutButton.setOnClickListener(new SignOutClickListener(this));

        qualityLayout.setOnClickListener(new OptimizeQualityClickListener(this));
        speedLayout.setOnClickListener(new OptimizeSpeedClickListener(this));

        // The version name is appended to the text already set in the layout, so each new
        // inflation starts again from that text.
        versionView = (TextView)rootView.findViewById(R.id.versionView);
        try {
            String version = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionView.append(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private TextView versionView;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume rather than on create makes the menu show preferences changed while
        // another screen was open.
        refreshState();
    }
}
