/*
 * Gives SherlockActivity screens the same lifecycle reporting as BaseActivity: create, start,
 * resume, stop and destroy each reach the LockScreenManager singleton after the superclass call
 * has run.
 */
package com.pelsavio.virdroid.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelsavio.virdroid.lockscreen.LockScreenManager;

/**
 * Pause is not reported here, the same as in BaseActivity.
 */
public class BaseSherlockActivity extends SherlockActivity {

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        LockScreenManager.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockScreenManager.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockScreenManager.getInstance().onActivityResume(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LockScreenManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LockScreenManager.getInstance().onActivityStop(this);
    }
}
