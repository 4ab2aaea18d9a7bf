/*
 * Counts quick taps on a view. On the fifth tap it flips the shared pref_enable_csr flag, commits
 * the change and shows a toast naming the new state.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.Toast;

class LoginServerDebugClickListener implements View.OnClickListener {
    private int clickCount;
    final LoginServerActivity activity;
    private long lastClickTime = 0;

    LoginServerDebugClickListener(LoginServerActivity activity) {
        this.activity = activity;
        this.lastClickTime = 0L;
        this.clickCount = 0;
    }

    // Five taps, each within a second of the last, toggle the protocol prompt preference.
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // A gap of more than 1000 ms starts a new run, and this tap counts as the first. A gap of
        // exactly 1000 ms still continues the run.
        if (currentTimeMillis - this.lastClickTime > 1000) {
            this.lastClickTime = currentTimeMillis;
            this.clickCount = 1;
            return;
        }
        this.lastClickTime = currentTimeMillis;
        this.clickCount++;
        if (this.clickCount == 5) {
            boolean enabled = LoginBaseActivity.sharedPrefs.getBoolean("pref_enable_csr", false);
            LoginBaseActivity.prefsEditor.putBoolean("pref_enable_csr", !enabled);
            LoginBaseActivity.prefsEditor.commit();
            Toast.makeText(this.activity, enabled ? "Protocol prompt disabled." : "Protocol prompt enabled.", Toast.LENGTH_SHORT).show();
            // Setting lastClickTime to zero makes the next tap's gap exceed 1000 ms, so a sixth
            // quick tap starts a new run at one.
            this.lastClickTime = 0L;
            this.clickCount = 0;
        }
    }
}
