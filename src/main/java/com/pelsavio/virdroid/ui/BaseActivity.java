/*
 * Base activity that runs each framework lifecycle call first and then reports create, start,
 * resume, stop and destroy to the LockScreenManager singleton, so subclasses are tracked without
 * wiring of their own.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelsavio.virdroid.lockscreen.LockScreenManager;

public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        LockScreenManager.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        // Destruction is reported only after the framework teardown in super.onDestroy has
        // finished.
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

    /**
     * Passes straight through to the framework, so callers get the standard behavior.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
