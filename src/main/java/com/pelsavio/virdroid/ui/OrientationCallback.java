package com.pelsavio.virdroid.ui;

public interface OrientationCallback
{
  public abstract void onOrientationChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
