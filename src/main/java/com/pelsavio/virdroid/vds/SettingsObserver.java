/*
 * Calls owner.sendAutoRotate() on every observed settings change unless the owner's manager is
 * null; callbacks arrive on the Handler passed in.
 */
package com.pelsavio.virdroid.vds;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final VirtualSettings owner;

    SettingsObserver(VirtualSettings owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (owner.manager != null) {
            owner.sendAutoRotate();
        }
    }
}
