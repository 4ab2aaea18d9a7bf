/*
 * Sign-out step for a MenuFragment: it disconnects the UniaManager got from the fragment's
 * activity, then sends a StopUniaRequest through ApiDispatcher with SignOutResponseCallback as
 * listener.
 */
package com.pelsavio.virdroid.launcher;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.ApiDispatcher;
import com.pelsavio.virdroid.message.StopUniaRequest;
import com.pelsavio.virdroid.service.UniaManager;

class SignOutRunnable implements Runnable {
    final MenuFragment fragment;

    SignOutRunnable(MenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Drops the current UniaManager connection, then asks the server for a token refresh using the
     * stored username and the decrypted saved token. SignOutResponseCallback ignores every outcome.
     */
    public void run() {
        UniaManager.getInstance(fragment.getActivity()).disconnect();
        StopUniaRequest request = new StopUniaRequest();
        // Needs SafeMobileApplication.cryptoUtil set; a null one throws here, after the disconnect
        // has already run.
        request.setUsername(SafeMobileApplication.cryptoUtil.getAccountName());
        request.setToken(
                SafeMobileApplication.cryptoUtil.decryptData(SafeMobileApplication.cryptoUtil.getEncryptedToken()));
        ApiDispatcher.getInstance().sendRequest(request, new SignOutResponseCallback(this));
    }
}
