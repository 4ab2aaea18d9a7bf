/*
 * Asks the shared ImeChannel instance to hide the soft keyboard.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.vds.ImeChannel;

/**
 * Each run makes one ImeChannel hideSoftInput call.
 */
class HideSoftInputRunnable implements Runnable {
	final InputHandleActivity activity;
	
	HideSoftInputRunnable(InputHandleActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		ImeChannel.getInstance().hideSoftInput();
	}
}
