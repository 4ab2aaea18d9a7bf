/*
 * Marker interface that adds nothing to the support library's ViewPager.OnPageChangeListener.
 */
package com.pelsavio.virdroid.widget;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener
{
}
