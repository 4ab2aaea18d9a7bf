/*
 * Detects soft keyboard show and hide from resize events of the input layout. It reads the status
 * bar height once, and records a base height the first time the layout shrinks by more than that.
 * Later heights are then judged against that base.
 */
package com.pelsavio.virdroid.ui;

import android.util.Log;

class ImeResizeHandler implements OnResizeListener {

	final InputHandleActivity activity;

	ImeResizeHandler(InputHandleActivity act) {
		activity = act;
	}

	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		Log.d("InputHandleActivity", "ImeLayout onResize:" + "w:" + w + ","
				+ "h:" + h + ",oldw:" + oldw + ",oldh:" + oldh);
		// Zero means the height has not been read yet, so it is looked up on the first resize and
		// kept in the activity.
		if (activity.statusBarHeight == 0) {
			activity.statusBarHeight = InputHandleActivity
					.getStatusBarHeight(activity.getApplicationContext());
		}

		Log.d("InputHandleActivity", "Statusbar Height:"
				+ activity.statusBarHeight);

		if (!(h <= 0 || oldh <= 0)) {
			if ((oldh - h) > activity.statusBarHeight
					&& activity.baseHeight == 0) {
				// Record the first height that shrank by more than the
				// status bar height.
				activity.baseHeight = oldh;
			}
		}

		// Trigger keyboard pop up event.
		if (!(h == 0 || oldh == 0) && activity.baseHeight > 0) {
			int heightDiff = activity.baseHeight - h;
			// A shrink of 20% to 60% of the base counts as a keyboard. With base 1000, h 600 gives
			// a diff of 400, which is inside 200..600, so the height is updated. h 1000 gives 0,
			// so the keyboard is hidden.
			if ((heightDiff >= (activity.baseHeight * .2))
					&& (heightDiff <= (activity.baseHeight * .6))) {
				int softKeyboardHeight = activity.calculateKeyboardHeight(
						activity.getApplicationContext(), heightDiff);
				Log.d("InputHandleActivity", "softKeyboardHeight:"
						+ softKeyboardHeight);
				activity.updateKeyboardHeight(softKeyboardHeight);

			} else {
				// Trigger keyboard down event
				Log.d("InputHandleActivity", "hideKeyboard");
				activity.hideKeyboard();
			}
		}
	}
}
