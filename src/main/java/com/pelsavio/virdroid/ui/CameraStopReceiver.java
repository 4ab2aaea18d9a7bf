/*
 * When any broadcast arrives, cancels and clears the camera activity's countdown timer, if one is
 * set, and then finishes that activity.
 */
package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CameraStopReceiver extends BroadcastReceiver
{
  CameraStopReceiver(VirtualCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (this.activity.timer != null)
    {
      this.activity.timer.cancel();
      this.activity.timer = null;
    }
    this.activity.finish();
  }
  
  final VirtualCameraActivity activity;
}
