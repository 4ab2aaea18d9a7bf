package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.vds.ImeChannel;

/**
 * keyCode is passed on to ImeChannel as the keyboard height.
 */
class SendKeyRunnable implements Runnable {
	final InputHandleActivity activity;
	final int keyCode;
	
	SendKeyRunnable(InputHandleActivity a, int c) {
		activity = a;
		keyCode = c;
	}
	
	@Override
	public void run() {
		ImeChannel.getInstance()
				.setKeyboardHeight(keyCode);
	}
}
