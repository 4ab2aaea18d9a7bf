/*
 * Works out the pixel size of one grid cell from integer and dimension resources and the current
 * display metrics. The constructor does all the work, and the getters return its results. Height
 * is what remains after removing the title, status, connect and slider bars, the other height, and
 * the vertical gaps.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pelsavio.virdroid.R;

public class GridLayoutHelper
{
  public GridLayoutHelper(Activity activity)
  {
    Resources resources = activity.getResources();
    this.rows = resources.getInteger(R.integer.grid_num_rows);
    this.columns = resources.getInteger(R.integer.grid_num_cols);
    DisplayMetrics metrics = resources.getDisplayMetrics();
    if (metrics.widthPixels > metrics.heightPixels) {
      this.isLandscape = true;
    } else {
      this.isLandscape = false;
    }
    resources.getDimensionPixelSize(R.dimen.app_title_height);
    int titleBarHeight = resources.getDimensionPixelSize(R.dimen.title_bar_height);
    int sliderHeight = resources.getDimensionPixelSize(R.dimen.slider_height);
    int connectBarHeight = resources.getDimensionPixelSize(R.dimen.connect_bar_height);
    int statusBarHeight = getStatusBarHeight(activity);
    int otherHeight = resources.getDimensionPixelSize(R.dimen.other_height);
    this.horizontalSpacing = resources.getDimensionPixelSize(R.dimen.image_grid_hspacing);
    this.verticalSpacing = resources.getDimensionPixelSize(R.dimen.image_grid_vspacing);
    // There are rows + 2 vertical gaps, one between each pair of rows plus one at each edge.
    // Integer division then drops any leftover pixels when the height is split across rows.
    int gridHeight = metrics.heightPixels - (titleBarHeight + statusBarHeight + connectBarHeight + (this.rows + 2) * this.verticalSpacing + sliderHeight + otherHeight);
    // For example, a width of 720 with 4 columns and 10 px spacing gives (720 - 6 * 10) / 4 = 165.
    this.cellWidth = ((metrics.widthPixels - (2 + this.columns) * this.horizontalSpacing) / this.columns);
    this.cellHeight = (gridHeight / this.rows);
  }
  
  /**
   * Looks up the platform's internal status_bar_height dimension by reflection and returns it in
   * pixels. Returns 0 if the class, the field or the resource cannot be read.
   */
  public static int getStatusBarHeight(Context context)
  {
    try
    {
      Class dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimens = dimenClass.newInstance();
      int id = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
      return context.getResources().getDimensionPixelSize(id);
    }
    catch (Exception e)
    {
      e.printStackTrace();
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
