package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;

import com.pelsavio.virdroid.R;

class LoadingDialogListener implements DialogInterface.OnClickListener {

    final PagedLauncher launcher;

    LoadingDialogListener(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shows the loading text and connects again, fetching the server certificate afresh.
        launcher.connectInfoView.setText(R.string.loading);
        launcher.apiClient.downloadServerCA(true);
    }
}
