package com.pelsavio.virdroid.ui;

import android.os.CountDownTimer;

class UploadCountdownTimer
  extends CountDownTimer
{
  UploadCountdownTimer(ImageUploadTask paramImageUploadTask, long paramLong1, long paramLong2)
  {
    super(paramLong1, paramLong2);
    this.task = paramImageUploadTask;
  }
  
  @Override
  public void onFinish()
  {
    this.task.activity.finish();
  }
  
  @Override
  public void onTick(long paramLong) {}
  
  final ImageUploadTask task;
}
