/*
 * Finishes the splash screen activity when any button of the dialog is clicked, whichever button
 * it was.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class SplashDialogClickListener
  implements DialogInterface.OnClickListener
{
  SplashDialogClickListener(SplashScreenActivity paramSplashScreenActivity)
  {
    this.activity = paramSplashScreenActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
  
  final SplashScreenActivity activity;
}
