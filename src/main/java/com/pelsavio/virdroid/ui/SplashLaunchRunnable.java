/*
 * Starts LoginServerActivity with the data URI the splash activity was launched with, then
 * finishes the splash activity so Back does not return to it.
 */
package com.pelsavio.virdroid.ui;

import android.content.Intent;

class SplashLaunchRunnable implements Runnable
{
  SplashLaunchRunnable(SplashScreenActivity paramSplashScreenActivity)
  {
    this.activity = paramSplashScreenActivity;
  }
  
  @Override
  public void run()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, LoginServerActivity.class);
    localIntent.setData(this.activity.getIntent().getData());
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
  
  final SplashScreenActivity activity;
}
