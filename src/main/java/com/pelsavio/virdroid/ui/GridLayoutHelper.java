package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pelsavio.virdroid.R;

public class GridLayoutHelper
{
  public GridLayoutHelper(Activity paramActivity)
  {
    Resources localResources = paramActivity.getResources();
    this.rows = localResources.getInteger(R.integer.grid_num_rows);
    this.columns = localResources.getInteger(R.integer.grid_num_cols);
    DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
    if (localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels) {
      this.isLandscape = true;
    } else {
      this.isLandscape = false;
    }
    localResources.getDimensionPixelSize(R.dimen.app_title_height);
    int j = localResources.getDimensionPixelSize(R.dimen.title_bar_height);
    int k = localResources.getDimensionPixelSize(R.dimen.slider_height);
    int m = localResources.getDimensionPixelSize(R.dimen.connect_bar_height);
    int n = getStatusBarHeight(paramActivity);
    int i1 = localResources.getDimensionPixelSize(R.dimen.other_height);
    this.horizontalSpacing = localResources.getDimensionPixelSize(R.dimen.image_grid_hspacing);
    this.verticalSpacing = localResources.getDimensionPixelSize(R.dimen.image_grid_vspacing);
    int i3 = localDisplayMetrics.heightPixels - (j + n + m + (this.rows + 2) * this.verticalSpacing + k + i1);
    this.cellWidth = ((localDisplayMetrics.widthPixels - (2 + this.columns) * this.horizontalSpacing) / this.columns);
    this.cellHeight = (i3 / this.rows);
  }
  
  public static int getStatusBarHeight(Context paramContext)
  {
    try
    {
      Class localClass = Class.forName("com.android.internal.R$dimen");
      Object localObject = localClass.newInstance();
      int i = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
      int j = paramContext.getResources().getDimensionPixelSize(i);
      return j;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return 0;
  }
  
  public int getCellHeight()
  {
    return this.cellHeight;
  }
  
  public int getCellWidth()
  {
    return this.cellWidth;
  }
  
  private int cellHeight;
  private int cellWidth;
  private int columns;
  private boolean isLandscape;
  private int horizontalSpacing;
  private int rows;
  private int verticalSpacing;
}
