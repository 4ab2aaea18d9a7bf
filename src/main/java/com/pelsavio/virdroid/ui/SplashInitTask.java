package com.pelsavio.virdroid.ui;

import android.os.AsyncTask;

class SplashInitTask extends AsyncTask
{
  SplashInitTask(SplashScreenActivity paramSplashScreenActivity)
  {
    this.activity = paramSplashScreenActivity;
  }
  
  protected Void initInBackground(Void... paramVarArgs)
  {
    this.activity.copyFontAssets();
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
