/*
 * Runnable whose only work is to finish the given landscape input activity when it runs.
 */
package com.pelsavio.virdroid.ui;

class LandscapeFinishRunnable implements Runnable {
	final LandscapeInputActivity activity;

	LandscapeFinishRunnable(LandscapeInputActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.finish();
	}
}
