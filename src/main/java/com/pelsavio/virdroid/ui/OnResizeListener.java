/*
 * Callback contract for a view's size change: new width and height, then old.
 */
package com.pelsavio.virdroid.ui;

public interface OnResizeListener
{
  public abstract void onResize(int w, int h, int oldw, int oldh);
}
