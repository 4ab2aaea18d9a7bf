/*
 * Reacts to any message by closing the shared progress dialog and opening the login screen;
 * message contents are ignored.
 */
package com.pelsavio.virdroid.launcher;

import android.os.Handler;
import android.os.Message;

import com.pelsavio.virdroid.util.CommonUtils;

class MenuHandler extends Handler {
    final MenuFragment fragment;

    MenuHandler(MenuFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        CommonUtils.dismissProgressDialog();
        fragment.openLoginScreen();
    }
}
