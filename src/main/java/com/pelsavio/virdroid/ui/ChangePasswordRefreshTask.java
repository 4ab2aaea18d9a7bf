package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.util.CommonUtils;

class ChangePasswordRefreshTask implements Runnable {

    final ChangePasswordActivity activity;
    
    ChangePasswordRefreshTask(ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // The progress dialog goes up before the request. apiCallback receives the reply.
        CommonUtils.showProgressDialog(activity, activity, true);
        activity.apiClient.setupGuidLogin(activity.serverAddress, 
                activity.userName, activity.oldPassword, activity.newPassword, 
                activity.apiCallback);
    }

}
