/*
 * Logs the result code reported when sending feedback finishes, under the SafeMobileService tag.
 */
package com.pelsavio.virdroid.service;

import android.util.Log;

import com.pelsavio.virdroid.feedback.FinishCallback;

class FeedbackListener implements FinishCallback
{
	final SafeMobileService service;

	FeedbackListener(SafeMobileService s)
	{
		service = s;
	}

	@Override
	public void onFinish(int resultId) {
		Log.d("SafeMobileService", "Send feedback result code:" + resultId);
	}
}
