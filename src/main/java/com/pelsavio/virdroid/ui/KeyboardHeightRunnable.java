/*
 * Carries a keyboard height, fixed at construction, to the shared ImeChannel when run.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.vds.ImeChannel;

/**
 * Passes the keyboard height on to ImeChannel.
 */
class KeyboardHeightRunnable implements Runnable {
	final InputHandleActivity activity;
	final int height;
	
	KeyboardHeightRunnable(InputHandleActivity a, int h) {
		activity = a;
		height = h;
	}
	
	@Override
	public void run() {
		ImeChannel.getInstance()
				.setKeyboardHeight(height);
	}
}
