/*
 * Broadcast receiver for the input activity. A hide action finishes the activity. An IME config
 * change applies a new input type and IME options to the input field and reloads the keyboard. A
 * finish-composing action clears the field.
 */
package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.pelsavio.virdroid.util.CommonUtils;

class InputHandleReceiver extends BroadcastReceiver {
	final InputHandleActivity activity;
	InputHandleReceiver(InputHandleActivity act) {
		activity = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("InputHandleActivity", "Receive action:" + action);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if ("com.pelsavio.virdroid.HIDE_VIME".equals(action)) {
			Log.d("InputHandleActivity",
					"Get HIDE_VIME action, the activity will be finished.");
			activity.finish();
		} else if ("com.pelsavio.vmi.action.IME_CONFIG_CHANGE".equals(action)) {
			if (intent != null) {
				// When the extras are missing, the defaults are plain text input and no IME
				// options.
				int inputType = intent.getIntExtra(
						"inputType",
						InputType.TYPE_CLASS_TEXT);
				int imeOptions = intent.getIntExtra(
						"imeOptions", 0);

				// The field is reset only if one of the two values really differs, so a repeated
				// broadcast with the same config keeps the typed text.
				if (inputType != activity.inputField.getInputType()
						|| imeOptions != activity.inputField.getImeOptions()) {
					// Reload IME to change inputType.
					activity.inputField.setText("");
					activity.inputField.setInputType(inputType);
					activity.inputField.setImeOptions(imeOptions);

					// Hiding and then showing the soft input makes the keyboard take up the new
					// type. This is skipped when CommonUtils reports the HTC IME as the default.
					if (!CommonUtils.isHtcImeDefault(context)) {
						boolean hideResult = imm.hideSoftInputFromWindow(
								activity.inputField.getWindowToken(),
								0);
						Log.d("InputHandleActivity",
								"Hide keboard result:" + hideResult);

						boolean showResult = imm.showSoftInput(
								activity.inputField,
								0);
						Log.d("InputHandleActivity",
								"Reload keboard result:" + showResult);
					}
				}
			}
		} else if ("com.pelsavio.vmi.action.IME_FINISH_COMPOSING".equals(action)) {
			activity.inputField.setText("");
		}
	}

}
