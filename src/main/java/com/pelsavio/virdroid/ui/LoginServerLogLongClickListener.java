/*
 * Long-press handler that opens LogCollectActivity from the server login screen.
 */
package com.pelsavio.virdroid.ui;

import android.content.Intent;
import android.view.View;

class LoginServerLogLongClickListener implements View.OnLongClickListener {
    final LoginServerActivity activity;

    LoginServerLogLongClickListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, LogCollectActivity.class);
        this.activity.startActivity(intent);
        // Returning true consumes the long press, so the view does not also treat it as a click.
        return true;
    }
}
