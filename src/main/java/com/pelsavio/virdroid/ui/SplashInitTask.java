/*
 * Copies font assets on a worker thread, deletes the csrfonts directory in the files directory if
 * the copy reports failure, and then calls continueStartup from that same background thread.
 */
package com.pelsavio.virdroid.ui;

import android.os.AsyncTask;

import com.pelsavio.virdroid.util.DeviceInfo;

import java.io.File;

class SplashInitTask extends AsyncTask
{
  SplashInitTask(SplashScreenActivity paramSplashScreenActivity)
  {
    this.activity = paramSplashScreenActivity;
  }
  
  protected Void initInBackground(Void... paramVarArgs)
  {
    // A partial copy leaves no folder, so the next start copies the fonts again.
    if (!this.activity.copyFontAssets())
      DeviceInfo.deleteRecursively(new File(this.activity.getFilesDir(), "csrfonts"));
    this.activity.continueStartup();
    return null;
  }
  
  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return initInBackground((Void[])paramArrayOfObject);
  }
  
  final SplashScreenActivity activity;
}
