/*
 * A countdown timer that ignores ticks and finishes the activity of the ImageUploadTask that
 * created it when the time runs out.
 */
package com.pelsavio.virdroid.ui;

import android.os.CountDownTimer;

class UploadCountdownTimer
  extends CountDownTimer
{
  UploadCountdownTimer(ImageUploadTask task, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.task = task;
  }
  
  @Override
  public void onFinish()
  {
    this.task.activity.finish();
  }
  
  @Override
  public void onTick(long millisUntilFinished) {}
  
  final ImageUploadTask task;
}
