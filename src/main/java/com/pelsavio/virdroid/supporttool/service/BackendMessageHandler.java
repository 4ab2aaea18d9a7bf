package com.pelsavio.virdroid.supporttool.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.LogCollector;
import com.pelsavio.virdroid.supporttool.logcollect.LogcatCollector;
import com.pelsavio.virdroid.supporttool.logcollect.SystemInfoCollector;
import com.pelsavio.virdroid.supporttool.logs.DebugLog;
import com.pelsavio.virdroid.supporttool.logs.LogStorage;

/**
 * Runs support-tool commands chosen by msg.what on the looper it is given. Each start command
 * builds its collector only while the matching service field is null, so a repeated start is
 * ignored until that field is cleared.
 */
public class BackendMessageHandler
extends Handler {
    
    final BackendService service;
    
    public BackendMessageHandler(BackendService service, Looper looper) {
        super(looper);
        
        this.service = service;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // start log collection
            if (service.logCollector == null) {
                // logCollector has to be assigned before execute(), because StartCollectorTask reads
                // service.logCollector when it runs, not when it is queued.
                service.logCollector = new LogCollector(service.mainHandler, service, service.config);
                
                service.executor.execute(new StartCollectorTask(this));
            }
            break;
            
        case 2:
            // start system info collection
            if (service.infoCollector == null) {
                // infoCollector has to be set before execute() for the same reason:
                // StartInfoCollectorTask reads it at run time.
                service.infoCollector = new SystemInfoCollector(service.collectHandler, service.config, service);
                
                service.executor.execute(new StartInfoCollectorTask(this));
            }
            break;
            
        case 3:
            if (service.logCollector != null) {
                service.logCollector.setAutoSave(true);
            }
            break;
            
        case 4:
            // report the result and stop the service
            Bundle data = msg.getData();
            String result = data.getString("RESULT");
            if (result != null) {
                service.showResultToast(result);
            }
            
            service.stopThreads();
            service.stopServices();
            break;
            
        case 5:
            Log.d(service.TAG, "STOP_COLLECT");
            if (service.logCollector != null) {
                // When saving locally, dumpHandler gets message 2 before the collector is stopped
                // and saved.
                if (service.config.isAutomation()) {
                    service.dumpHandler.sendEmptyMessage(2);
                }
                
                service.logCollector.stopCollecting();
                service.logCollector.saveToLocal();
                
                if (!service.config.isAutomation()) {
                    Log.d(service.TAG, "Send log by mail app");
                    service.sendCollectedFiles();
                    
                    service.mainHandler.sendEmptyMessage(4);
                }
            }
            break;
            
        case 6:
            DebugLog.log(service.TAG, "TMMS_LOG_COLLECT");
            
            if (service.logCapture != null) {
                DebugLog.log(service.TAG, "log collection already start");
                // TMMS SIM PIN LOCK CODE
                if(service.collectCode.equals("SimLock")){
                    service.logCapture.archiveSimLockLogs();
                    service.collectCode = "General";}
                // This return skips super.handleMessage, unlike every other path.
                return;
            }
            
            //Init the log capture.
            service.logCapture = new LogcatCollector();
            if (service.logCapture != null) {
                service.logCapture.setConfig(service.config);
                service.logCapture.setService(service);
                service.logCapture.setHandler(service.mainHandler);
                service.logCapture.prepare();
                // TMMS SIM PIN LOCK CODE
                if(service.collectCode.equals("SimLock") || !LogStorage.isCollectMode() ){
                    service.logCapture.setCollecting(false);
                }else{
                    //Set flag to start the thread.
                    service.logCapture.setCollecting(true);}    
                // Start the log capture.
                service.executor.execute(new StartLogSessionTask(this));
            }
            // Outside collect mode or for SimLock, stop the capture after 1.5 secs
            if ( LogStorage.isCollectMode() && !service.collectCode.equals("SimLock")) {
                break;
            }
            else{
                //Start a timer to send notification to stop the log capture 
                service.collectHandler.sendEmptyMessageDelayed(8, 1500);
            }
            break;
            
        case 8:
            DebugLog.log(service.TAG, "TMMS_LOG_COLLECT_STOP_AND_SAVE");
            
            if (service.logCapture != null) {
                //Stop the log capture.
                service.logCapture.stop();
                try {
                    // Blocks this handler's looper thread for 500 ms between stop() and
                    // archiveLogs(). If interrupted, the trace is printed and archiving goes
                    // ahead.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // SimLock takes precedence: it gives 103 even outside collect mode. Otherwise it
                // is 102 outside collect mode and 100 in it.
                int archiveType = 100;
                
                // check what type of archive
                if (service.collectCode.equals("SimLock")) {
                    archiveType = 103;
                }
                else if ( !LogStorage.isCollectMode() ) {
                    archiveType = 102;
                }
                
                service.logCapture.archiveLogs(archiveType);
                // Clearing logCapture lets the next message 6 build a fresh LogcatCollector instead
                // of taking the "already start" branch.
                service.logCapture = null; 
            }
            break;
        }
        super.handleMessage(msg);
    }

}
