/*
 * Keeps LogCollectActivity.selectedTypes in step with one list row's checkbox. The holder must
 * have its item set before the box is toggled.
 */
package com.pelsavio.virdroid.ui;

import android.widget.CompoundButton;

/**
 * Ticking a row adds its item id to activity.selectedTypes, unticking removes it. The item is read
 * from the row's holder at the time of the change, so a reused row acts for the item it shows.
 */
class LogItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final LogCollectActivity activity;
	final LogItemViewHolder holder;

	LogItemCheckListener(LogCollectActivity a, LogItemViewHolder h) {
		activity = a;
		holder = h;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			activity.selectedTypes.add(holder.item.id);
		else
			activity.selectedTypes.remove(holder.item.id);
	}
}
