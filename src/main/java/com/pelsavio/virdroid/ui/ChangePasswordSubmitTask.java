/*
 * Shows a progress dialog, then passes the activity's server address, user name and both passwords
 * to its API client's password-change call. These are read at run time rather than at
 * construction.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.util.CommonUtils;

class ChangePasswordSubmitTask implements Runnable {

    final ChangePasswordActivity activity;
    
    ChangePasswordSubmitTask(ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // The progress dialog goes up before the request. apiCallback receives the reply.
        CommonUtils.showProgressDialog(activity, activity, true);
        activity.apiClient.setupPasswordChange(activity.serverAddress, 
                activity.userName, activity.oldPassword, activity.newPassword, 
                activity.apiCallback);
    }

}
