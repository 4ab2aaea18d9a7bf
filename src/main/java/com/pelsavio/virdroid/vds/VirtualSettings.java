/*
 * Sends host settings and user actions as commands through the inherited manager, and turns
 * incoming text messages into in-app broadcasts or password-level changes. setContext registers an
 * observer on the auto-rotate setting and a screen on/off receiver, and both call back into this
 * object. Every send method returns or does nothing while manager is null.
 * SafeMobileApplication.androidVersion picks the wire form: below 21 a value goes out as
 * sendCommandWithArg(name, value), otherwise as sendCommand of a JSON object keyed by that name.
 * syncAllStatus pushes time zone, date/time, locale, rotation, mode and lock info in one pass.
 */
package com.pelsavio.virdroid.vds;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.CryptoUtil;
import com.pelsavio.virdroid.launcher.LauncherPrefs;
import com.pelsavio.virdroid.lockscreen.LockPatternUtils;

import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualSettings extends BaseChannel {
    /**
     * Created with new Handler() during construction, so it binds to the looper of the
     * constructing thread, and change callbacks run there.
     */
    private ContentObserver settingsObserver = new SettingsObserver(this, new Handler());
    /**
     * Registered in setContext for screen on and off, although it acts only on screen-off.
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    /**
     * Application-wide default preferences; launchApp records the last launched content here under
     * "current_app".
     */
    private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SafeMobileApplication.getInstance());

    public static String getChannelName() {
        return "settings";
    }

    /**
     * Builds the same "set" payload that syncLockInfo builds inline, with the userName argument
     * stored under the "password" key; a JSONException is only printed, leaving a partly filled
     * object.
     */
    private final JSONObject buildPasswordInfo(String userName, int passwordQuality) {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("action", "set");
            jsonInfo.put("password", userName);
            jsonInfo.put("password_quality", passwordQuality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInfo;
    }

    /**
     * Produces {"mode": mode} as an object; syncAllStatus nests it directly, while sendChangeMode
     * sends the string form of the same shape.
     */
    private final JSONObject buildModeJson(int mode) {
        JSONObject modeInfo = new JSONObject();
        try {
            modeInfo.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modeInfo;
    }

    private final String getLocaleString() {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Returns the RFC 2445 basic timestamp of the current moment followed by ":24" or ":12",
     * depending on the context's 24-hour setting, for example "<stamp>:24"; sendDateTime builds
     * the identical string inline.
     */
    private final String getDateTimeString() {
        StringBuilder dateTime = new StringBuilder();
        Time now = new Time();
        now.setToNow();
        String time24h = (DateFormat.is24HourFormat(context)) ? "24" : "12";
        dateTime.append(now.format2445());
        dateTime.append(":").append(time24h);
        return dateTime.toString();
    }

    private final String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Reads ACCELEROMETER_ROTATION as an int and returns it as text, falling back to "0" when the
     * setting is absent.
     */
    private final String getAutoRotateValue() {
        return String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    @Override
    public void onConnect(int channel) {

    }

    /**
     * The old context's observer and receiver must be removed before super.setContext replaces
     * this.context, because unregistering has to happen on the same context that registered them;
     * passing null only tears down.
     */
    @Override
    public void setContext(Context context) {
        if (this.context != null) {
            this.context.getContentResolver().unregisterContentObserver(settingsObserver);
            this.context.unregisterReceiver(screenReceiver);

        }

        super.setContext(context);

        if (this.context != null) {
            // notifyForDescendants is true, so changes under this URI also reach
            // SettingsObserver.onChange, which re-sends the current rotation value.
            this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver);
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.context.registerReceiver(screenReceiver, screenFilter);

        }

    }

    /**
     * Sends status under "screen_state", for example {"screen_state":"off"} on the JSON path; with
     * no manager it only logs an error and sends nothing.
     */
    public void notifyScreenStatus(String status) {
        if (manager == null) {
            Log.e("VirtualSettings", "Failed to notify unia screen status.");
        } else {
            Log.d("VirtualSettings", "Notify unia screen status:" + status);
            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("screen_state", status);
            } else {
                try {
                    JSONObject result = new JSONObject();
                    result.put("screen_state", status);
                    manager.sendCommand(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends a Base64 "screen_lock" payload of
     * {"action":"set","password":userName,"password_quality":q}; it returns early if the manager
     * is null or the JSON cannot be built.
     */
    public void syncLockInfo(String userName, int passwordQuality) {
        if (manager == null) {
            return;
        }

        JSONObject jsonInfo = new JSONObject();


        try {

            jsonInfo.put("action", "set");
            jsonInfo.put("password", userName);
            jsonInfo.put("password_quality", passwordQuality);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The older path encodes with Base64.DEFAULT, which inserts line breaks, while the JSON
        // path uses NO_WRAP; the same pattern appears in sendScreenLockDone.
        if (SafeMobileApplication.androidVersion < 21) {
            manager.sendCommandWithArg("screen_lock", Base64.encodeToString(jsonInfo.toString().getBytes(), Base64.DEFAULT));
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("screen_lock", Base64.encodeToString(jsonInfo.toString().getBytes(), Base64.NO_WRAP));
                manager.sendCommand(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The value is masked only after the command has gone out, so the sent payload keeps the
        // real value and the log line shows "******".
        try {
            jsonInfo.put("password", "******");
            Log.d("VirtualSettings", "syncInfo : " + jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every recognised message, including the password-level ones, and false only
     * for unknown text.
     */
    @Override
    public boolean handleMessage(int channel, String message) {
        boolean result = true;

        if ("policy_change".equals(message)) {
            Log.d("VirtualSettings", "policy_change" + " channel=" + channel + ",msg=" + message);
            Intent intent = new Intent("com.pelsavio.virdroid.action.POLICY_CHANGE");
            // Limiting the intent to this package and sending it through LocalBroadcastManager
            // keeps these notifications inside the app process; the app_change, wallpaper_change
            // and launch-result branches do the same.
            intent.setPackage(context.getPackageName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if ("app_change".equals(message)) {
            Log.d("VirtualSettings", "policy_change" + " channel=" + channel + ",msg=" + message);
            Intent intent = new Intent("com.pelsavio.virdroid.action.APP_CHANGE");
            intent.setPackage(context.getPackageName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if ("wallpaper_change".equals(message)) {
            Log.d("VirtualSettings", "policy_change" + " channel=" + channel + ",msg=" + message);
            Intent intent = new Intent("com.pelsavio.virdroid.action.WALLPAPER_CHANGE");
            intent.setPackage(context.getPackageName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if ("launch_app_success".equals(message) || "launch_app_failed".equals(message)) {
            // One branch covers both launch results and picks the success or failure action from
            // the message text.
            Intent intent = new Intent("launch_app_success".equals(message)
                    ? "com.pelsavio.virdroid.action.SUCCESS_LAUNCH_APP" : "com.pelsavio.virdroid.action.FAILED_LAUNCH_APP");
            intent.setPackage(context.getPackageName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if ("password_level_change_to_none".equals(message)) {
            SafeMobileApplication.settings.setPasswordLevel(0);
        } else if ("password_level_change_to_pattern".equals(message)) {
            SafeMobileApplication.settings.setPasswordLevel(1);
        } else if ("password_level_change_to_pin".equals(message)) {
            SafeMobileApplication.settings.setPasswordLevel(2);
        } else if ("password_level_change_to_password".equals(message)) {
            SafeMobileApplication.settings.setPasswordLevel(3);
        } else {
            Log.e("VirtualSettings", "unknown message for settings channel");
            result = false;
        }

        return result;
    }

    @Override
    public void onDisconnect(int channel) {

    }

    /**
     * Sends a "launch_app" command whose value is the Base64 of a JSON object holding "type" and
     * either package data (type 0) or a webclip URL (type 1); any other type, empty content or a
     * null manager sends nothing.
     */
    @SuppressLint("TrulyRandom")
    public void launchApp(String content, int type) {
        if (manager == null || TextUtils.isEmpty(content)) {
            return;
        }

        JSONObject jsonInfo = new JSONObject();

        try {
            jsonInfo.put("type", type);
            switch (type) {
                case 0:
                    // content is "package$class"
                    String[] s = content.split("\\$");
                    // String.split drops trailing empty parts, so "pkg$Main" gives ["pkg","Main"],
                    // "pkg" and "pkg$" give ["pkg"], and "$" gives an empty array, which returns
                    // here.
                    if (s == null || s.length < 1) {
                        return;
                    }
                    jsonInfo.put("package_name", s[0]);
                    // The class name travels only encrypted, under "extras"; with no class part
                    // the command carries just the package name.
                    if (s.length >= 2) {
                        JSONObject extrasJson = new JSONObject();
                        extrasJson.put("class_name", s[1]);
                        CryptoUtil cryptoUtil = SafeMobileApplication.cryptoUtil;
                        // Without a CryptoUtil the method returns, so nothing is sent and
                        // "current_app" is not updated.
                        if (cryptoUtil == null) {
                            return;
                        }
                        String sessionKey = cryptoUtil.getSessionKey();
                        // The session key string's bytes become the Blowfish key, and the
                        // ciphertext is Base64 encoded with DEFAULT before being nested in the
                        // outer payload.
                        SecretKeySpec key = new SecretKeySpec(sessionKey.getBytes(), "Blowfish");
                        Cipher cipher = Cipher.getInstance("Blowfish");
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                        byte[] encrypted = cipher.doFinal(extrasJson.toString().getBytes());
                        jsonInfo.put("extras", Base64.encodeToString(encrypted, Base64.DEFAULT));
                    }

                    break;
                case 1:
                    jsonInfo.put("webclip_url", content);
                    break;
                // Unknown types return before anything is sent or stored.
                default:
                    return;
            }


            // Both branches encode the whole jsonInfo with NO_WRAP; only the outer envelope
            // differs.
            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("launch_app", Base64.encodeToString(jsonInfo.toString().getBytes(), Base64.NO_WRAP));
            } else {
                JSONObject result = new JSONObject();
                result.put("launch_app", Base64.encodeToString(jsonInfo.toString().getBytes(), Base64.NO_WRAP));
                manager.sendCommand(result.toString());
            }
            // Reached only after a successful send, so a failure anywhere in the try block skips
            // both the send and this preference write.
            prefs.edit().putString("current_app", content).apply();
            Log.d("VirtualSettings", "Ready to launch " + jsonInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state is sent as decimal text, for example 1 becomes {"launch_cover":"1"} on the JSON
     * path.
     */
    public void sendCoverState(int state) {
        if (manager == null) {
            return;
        }
        if (SafeMobileApplication.androidVersion < 21) {
            manager.sendCommandWithArg("launch_cover", String.valueOf(state));
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("launch_cover", String.valueOf(state));
                manager.sendCommand(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("VirtualSettings", "Ready to send on pause message.");
    }

    /**
     * Below 21 this calls each single-value sender in turn, and each checks manager itself; from
     * 21 on it sends one combined JSON object.
     */
    public void syncAllStatus() {
        if (SafeMobileApplication.androidVersion < 21) {
            sendTimeZone();
            sendDateTime();
            sendLocale();
            sendAutoRotate();

            // Versions from 16 through 20 also send the optimisation mode and the lock info;
            // versions of 15 or lower send only the first four values.
            if (SafeMobileApplication.androidVersion > 15) {
                int optMode = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_optmize_mode", 1);
                sendChangeMode(optMode);
                syncLockInfo(SafeMobileApplication.getInstance().getCurrentUserName(), new LockPatternUtils(context).getKeyguardStoredPasswordQuality());
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timezone", getTimeZoneId());
                jsonObject.put("datetime", getDateTimeString());
                jsonObject.put("locale", getLocaleString());
                jsonObject.put("auto-rotate", getAutoRotateValue());
                // The mode defaults to 1 when "pref_optmize_mode" has never been stored.
                int optMode = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_optmize_mode", 1);
                jsonObject.put("change_mode", buildModeJson(optMode));
                // screen_lock is the NO_WRAP Base64 of the buildPasswordInfo object, the same
                // payload syncLockInfo sends on its own.
                jsonObject.put("screen_lock", Base64.encodeToString(buildPasswordInfo(SafeMobileApplication.getInstance().getCurrentUserName(), new LockPatternUtils(context).getKeyguardStoredPasswordQuality()).toString().getBytes(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // manager is checked only here, so the values are read and built even when nothing
            // will be sent.
            if (manager != null) {
                manager.sendCommand(jsonObject.toString());
                Log.d("VirtualSettings", "Ready to send message, length=" + jsonObject.toString().length());
            }
        }
    }

    /**
     * Sends {"mode":mode} as text; on the JSON path it is nested as a string, so mode 2 gives
     * {"change_mode":"{\"mode\":2}"}.
     */
    public void sendChangeMode(int mode) {
        if (manager == null) {
            return;
        }

        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (SafeMobileApplication.androidVersion < 21) {
            manager.sendCommandWithArg("change_mode", sendMessage.toString());
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("change_mode", sendMessage.toString());
                manager.sendCommand(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("VirtualSettings", "Change mode " + sendMessage.toString());
    }

    /**
     * The locale goes out in Locale.toString form, such as language and country joined by an
     * underscore.
     */
    public void sendLocale() {
        if (manager != null) {
            Locale locale = context.getResources().getConfiguration().locale;

            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("locale", locale.toString());
            } else {
                try {
                    JSONObject result = new JSONObject();
                    result.put("locale", locale.toString());
                    manager.sendCommand(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the same "<stamp>:24" or "<stamp>:12" text that getDateTimeString produces, under the
     * key "datetime".
     */
    public void sendDateTime() {
        if (manager != null) {
            StringBuilder dateTime = new StringBuilder();
            Time now = new Time();
            now.setToNow();
            String time24h = (DateFormat.is24HourFormat(context)) ? "24" : "12";
            dateTime.append(now.format2445());
            dateTime.append(":").append(time24h);

            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("datetime", dateTime.toString());
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("datetime", dateTime.toString());
                    manager.sendCommand(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the default TimeZone ID, such as a region/city name, under "timezone".
     */
    public void sendTimeZone() {
        if (manager != null) {
            String timezoneId = TimeZone.getDefault().getID();

            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("timezone", timezoneId);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("timezone", timezoneId);
                    manager.sendCommand(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendAutoRotate() {
        if (manager != null) {
            int rotate;

            // A missing setting reads as 0, so it is sent as "0".
            rotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("auto-rotate", String.valueOf(rotate));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("auto-rotate", String.valueOf(rotate));
                    manager.sendCommand(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Tells the receiver that lock handling has finished by sending the Base64 of
     * {"action":"done"} under "screen_lock".
     */
    public void sendScreenLockDone() {
        if (manager == null) {
            return;
        }

        JSONObject jsonInfo = new JSONObject();

        try {
            jsonInfo.put("action", "done");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (SafeMobileApplication.androidVersion < 21) {
            manager.sendCommandWithArg("screen_lock", Base64.encodeToString(jsonInfo.toString().getBytes(), Base64.DEFAULT));
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("screen_lock", Base64.encodeToString(jsonInfo.toString().getBytes(), Base64.NO_WRAP));
                manager.sendCommand(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a type-0 "launch_app" command from LauncherPrefs' single-app JSON string and fills an
     * encrypted extras object from a list of "key:kind" entries.
     */
    @SuppressLint("TrulyRandom")
    public void launchSingleApp() {
        if (manager != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If the stored info does not parse, the catch below is taken and an empty
                // jsonObject is still Base64 encoded and sent.
                JSONObject pkgJson = new JSONObject(LauncherPrefs.getInstance().getSingleAppPackageInfo(context));
                jsonObject.put("type", 0);
                jsonObject.put("package_name", pkgJson.optString("package_name"));
                JSONArray extras = pkgJson.optJSONArray("extras");
                // A missing or empty "extras" array leaves the command with only type and
                // package_name, and nothing is encrypted.
                int length = extras != null ? extras.length() : 0;
                Log.d("VirtualSettings", "LaunchSingleApp extras:" + (extras != null ? extras.toString() : ""));
                if (length > 0) {
                    JSONObject extrasJson = new JSONObject();
                    extrasJson.put("class_name", pkgJson.optString("class_name"));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    CryptoUtil cryptoUtil = SafeMobileApplication.cryptoUtil;

                    // Unlike a parse failure, a null CryptoUtil returns here without sending
                    // anything.
                    if (cryptoUtil == null) {
                        return;
                    }

                    // each extra is "key:kind"
                    for (int i = 0; i < length; i++) {
                        // An entry such as "pwd:password" stores cryptoUtil.getPassword() under
                        // "pwd"; kinds other than password, court and username are skipped, and an
                        // entry without a colon throws into the catch.
                        String[] keyValId = extras.getString(i).split(":");
                        if ("password".equals(keyValId[1])) {
                            extrasJson.put(keyValId[0], cryptoUtil.getPassword());
                        } else if ("court".equals(keyValId[1])) {
                            extrasJson.put(keyValId[0], prefs.getString("court_code", ""));
                        } else if ("username".equals(keyValId[1])) {
                            extrasJson.put(keyValId[0], prefs.getString("court_user_name", ""));
                        }
                    }

                    // Encrypted the same way as launchApp's extras: the session key bytes form a
                    // Blowfish key, and the result is Base64 encoded with DEFAULT.
                    String sessionKey = cryptoUtil.getSessionKey();
                    SecretKeySpec key = new SecretKeySpec(sessionKey.getBytes(), "Blowfish");
                    Cipher cipher = Cipher.getInstance("Blowfish");
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    byte[] encrypted = cipher.doFinal(extrasJson.toString().getBytes());
                    jsonObject.put("extras", Base64.encodeToString(encrypted, Base64.DEFAULT));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SafeMobileApplication.androidVersion < 21) {
                manager.sendCommandWithArg("launch_app", Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP));
            } else {
                try {
                    JSONObject result = new JSONObject();
                    result.put("launch_app", Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP));
                    manager.sendCommand(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("VirtualSettings", "Ready to launch single app:" + jsonObject.toString());

        }
    }


}
