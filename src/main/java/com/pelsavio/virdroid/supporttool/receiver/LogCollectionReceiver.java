/*
 * Forwards log-collection broadcasts to BackendService by retargeting the received intent itself,
 * so its action and extras reach the service unchanged.
 */
package com.pelsavio.virdroid.supporttool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.base.BaseLogCollector;
import com.pelsavio.virdroid.supporttool.logs.StringUtils;
import com.pelsavio.virdroid.supporttool.service.BackendService;

public class LogCollectionReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("LogCollectionReceiver","receive action " + action);
        // The collect task is forwarded only when it carries a non-empty tcode; otherwise the
        // broadcast is dropped here.
        if(action.equals("com.pelsavio.tmmssuite.supporttool.TMMS_LOG_COLLECT_TASK")) {
            String tid = intent.getStringExtra(BaseLogCollector.TCODE_KEY);
            if(!StringUtils.isEmpty(tid)) {
                intent.setClass(context, BackendService.class);
                context.startService(intent);
            }
        } else if(action.equals("com.pelsavio.tmmssuite.supporttool.SEND_FILE_TO_CTIS_TASK")
                || action.equals("com.pelsavio.tmmssuite.supporttool.STOP_LOG_COLLECT_TASK")){
            intent.setClass(context, BackendService.class);
            context.startService(intent);
        }
    }

}
