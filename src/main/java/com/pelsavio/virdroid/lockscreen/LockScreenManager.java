/*
 * Tracks the app's activities through their lifecycle callbacks and puts an unlock screen over
 * them after the screen goes off. All state lives in one shared instance: a started-activity count
 * tells foreground from background, current is the front activity, and the locked and showing
 * flags decide when show runs. onScreenOff sets locked, onActivityResume shows a pending unlock,
 * and setShowing(false) or hide end it. init or the first onActivityCreate supplies the context
 * that hide reads preferences through.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelsavio.virdroid.ui.LoginBaseActivity;

/**
 * Keeps the app's own lock. The activities report their lifecycle here; when the screen goes off
 * and a lock is set, the unlock screen for the stored quality (PatternUnlockActivity for a
 * pattern, PasswordUnlockActivity for a PIN or password) is shown over the app, at once when an
 * app screen is in front, else when the next one comes back. The login screens and the unlock
 * screens themselves are left alone.
 */
public class LockScreenManager {

    private static final String TAG = "LockScreenManager";

    /**
     * Created lazily in getInstance and shared by every activity, so its fields hold the app-wide
     * lock state.
     */
    private static LockScreenManager instance;

    private Context context;
    /**
     * Activities started and not yet stopped; 0 while the app is in the background.
     */
    private int startedCount;
    /**
     * The activity last started or resumed.
     */
    private Activity current;
    /**
     * Set when the screen goes off with a lock set; only an unlock or a sign-out clears it.
     */
    private boolean locked;
    /**
     * An unlock screen is up or being started.
     */
    private boolean showing;
    /**
     * The activity that reported the screen-off, which gets the unlock result, and its request
     * code.
     */
    private Activity requester;
    private int requestCode;

    private LockScreenManager() {
    }

    /**
     * synchronized so that two first calls at the same time still produce a single manager.
     */
    public static synchronized LockScreenManager getInstance() {
        if (instance == null) {
            instance = new LockScreenManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void onActivityCreate(Activity activity) {
        // Only the first created activity sets the context, and only when init was not called; the
        // application context is kept rather than the activity itself.
        if (context == null) {
            init(activity.getApplicationContext());
        }
    }

    public void onActivityStart(Activity activity) {
        // Each start is matched by one stop, so the count is the number of started activities;
        // onScreenOff checks it to choose between showing now and waiting for a resume.
        startedCount++;
        current = activity;
    }

    public void onActivityResume(Activity activity) {
        current = activity;
        // A lock left pending in the background, or after Back from the unlock screen, is shown
        // here; showing stops a second resume from starting another unlock screen.
        if (locked && !showing && !isLockFree(activity)) {
            show(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        // Only HybridActivity reports its pause; the stop that follows is what counts.
        Log.d(TAG, "onActivityPause:" + activity);
    }

    public void onActivityStop(Activity activity) {
        // Kept at 0 or above, so a stop without a matching start cannot make the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    public void onActivityDestroy(Activity activity) {
        // Drops references to a destroyed activity so show never runs on it; with requester
        // cleared, a later show starts the unlock screen without a result.
        if (current == activity) {
            current = null;
        }
        if (requester == activity) {
            requester = null;
        }
    }

    /**
     * The screen went off. With a lock set the app is locked, unless a login or unlock screen is
     * in front; the unlock screen is started for a result with the request code from the given
     * activity when that one is in front.
     */
    public void onScreenOff(Activity activity, int requestCode) {
        // current being null, when nothing has started or it was destroyed, does not block the
        // lock.
        if (showing || (current != null && isLockFree(current))) {
            return;
        }
        // With no lock stored, locked stays false and nothing is recorded.
        if (!lockUtils(activity).isPasswordChallengeNeeded()) {
            return;
        }
        Log.d(TAG, "onScreenOff: locked");
        locked = true;
        this.requester = activity;
        this.requestCode = requestCode;
        // With the count at 0 the lock only waits for onActivityResume. Otherwise the front
        // activity is used, falling back to the reporter; if a different screen is in front, show
        // uses startActivity and the reporter gets no result.
        if (startedCount > 0) {
            show(current != null ? current : activity);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * true when an unlock screen comes up; false when it was unlocked.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (!showing) {
            // Clearing showing is taken as an unlock, so it also ends the lock; a dismissal
            // without an unlock goes through hide instead.
            locked = false;
        }
    }

    /**
     * The unlock screen goes away without an unlock. After Back the app stays locked, so the next
     * app screen to come back shows the unlock screen again; a sign-out (which has cleared
     * pref_has_signed) ends the lock, as the login screens take over.
     */
    public void hide() {
        showing = false;
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_has_signed", false)) {
            locked = false;
        }
    }

    private LockPatternUtils lockUtils(Activity activity) {
        // A new LockPatternUtils on each call, so the stored lock and its type are read afresh
        // every time.
        return new LockPatternUtils(context != null ? context : activity.getApplicationContext());
    }

    private boolean isLockFree(Activity activity) {
        // These screens must stay reachable while locked, and an unlock screen in front never
        // stacks another one.
        return activity instanceof LoginBaseActivity || activity instanceof PatternUnlockActivity
                || activity instanceof PasswordUnlockActivity;
    }

    private void show(Activity from) {
        final LockPatternUtils utils = lockUtils(from);
        if (!utils.isPasswordChallengeNeeded()) {
            // The lock was removed since the screen went off.
            locked = false;
            return;
        }
        final Intent intent = new Intent(from, utils.isComplexPasswordType()
                ? PasswordUnlockActivity.class : PatternUnlockActivity.class);
        // Set before the start, so a callback that arrives meanwhile does not start a second
        // unlock screen.
        showing = true;
        // Only the activity that reported the screen-off gets the result, under its own request
        // code.
        if (from == requester) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }
}
