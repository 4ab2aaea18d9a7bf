/*
 * Menu click handler that switches optimisation to quality: it stores mode 1, ticks the quality
 * box and clears the speed box on the owning MenuFragment, then sends the mode to the remote side.
 */
package com.pelsavio.virdroid.launcher;

import android.view.View;

import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

class OptimizeQualityClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    OptimizeQualityClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Mode 1 pairs with the quality box. The preference, both check boxes and the remote setting
     * are changed together so they stay in step. The key must match the one the speed listener
     * writes.
     */
    public void onClick(View v) {
        // commit writes synchronously, so the mode is stored before the remote call.
        fragment.prefs.edit().putInt("pref_optmize_mode", 1).commit();
        fragment.qualityCheckBox.setChecked(true);
        fragment.speedCheckBox.setChecked(false);
        // Looked up on each click, so a channel opened after the menu was built is still used.
        VirtualSettings virtualSetting = (VirtualSettings) ChannelManager
                .getInstance(fragment.getActivity())
                .getChannel(VirtualSettings
                        .getChannelName());
        // With no settings channel open, only the local preference and the check boxes change.
        if (virtualSetting != null) {
            virtualSetting.sendChangeMode(1);
        }
    }
}
