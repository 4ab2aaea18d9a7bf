/*
 * Caches a grid cell's icon and label views; PagedGridAdapter stores it as the cell's tag so
 * recycled cells skip findViewById.
 */
package com.pelsavio.virdroid.launcher;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    ImageView icon;
    TextView label;
}
