/*
 * Menu click handler for the speed choice: it saves mode 0, ticks the speed box and clears the
 * quality box on the owning MenuFragment, then tells the remote side.
 */
package com.pelsavio.virdroid.launcher;

import android.view.View;

import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

class OptimizeSpeedClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    OptimizeSpeedClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Mode 0 pairs with the speed box. The preference, both check boxes and the remote setting are
     * changed together so they stay in step. The key must match the one the quality listener
     * writes.
     */
    public void onClick(View v) {
        // commit is synchronous, so the stored mode is in place before sendChangeMode runs.
        fragment.prefs.edit().putInt("pref_optmize_mode", 0).commit();
        fragment.qualityCheckBox.setChecked(false);
        fragment.speedCheckBox.setChecked(true);
        // Fetched per click, so the current channel is used rather than one held from earlier.
        VirtualSettings virtualSetting = (VirtualSettings) ChannelManager
                .getInstance(fragment.getActivity())
                .getChannel(VirtualSettings.getChannelName());
        // With no settings channel open, only the local preference and the check boxes change.
        if (virtualSetting != null) {
            virtualSetting.sendChangeMode(0);
        }
    }
}
