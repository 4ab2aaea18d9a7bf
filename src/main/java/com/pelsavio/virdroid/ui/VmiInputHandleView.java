/*
 * EditText that gives the IME a VmiInputConnection built over itself. Only in landscape do key
 * events go through the default editing, and only then are selection changes and context-menu
 * actions passed to the shared ImeChannel. Callers set the orientation from outside through
 * setOrientation.
 */
package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.pelsavio.virdroid.vds.ImeChannel;

public class VmiInputHandleView extends EditText {

	/**
	 * Holds the connection the superclass creates; it is kept here and not returned to the IME.
	 */
	InputConnection inputConnection;
	int orientation = Configuration.ORIENTATION_PORTRAIT;
	Context context;
	/**
	 * Set just before and cleared just after the superclass handles a landscape delete key in
	 * onKeyDown.
	 */
	private boolean ignoreSelection = false;

	public VmiInputHandleView(Context context) {
		super(context);
		this.context = context;
	}

	public VmiInputHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public VmiInputHandleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The framework connection is kept in inputConnection, but the IME is handed a
		// VmiInputConnection over this view.
		inputConnection = super.onCreateInputConnection(outAttrs);
		return new VmiInputConnection(this, this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				ignoreSelection = true;
				super.onKeyDown(keyCode, event);
				ignoreSelection = false;
			} else {
				super.onKeyDown(keyCode, event);
			}
		}

		// Returns false even after a landscape key is handled, which reports the key as not
		// consumed.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			super.onKeyUp(keyCode, event);
		}

		return false;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!ignoreSelection) {
				// Selection changes made while handling a delete key are not
				// forwarded.
				ImeChannel.getInstance().setSelection(selStart, selEnd);
			}
		}

		// The superclass hears about selection changes in every orientation.
		super.onSelectionChanged(selStart, selEnd);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ImeChannel.getInstance().performContextMenuAction(id);
		}

		return super.onTextContextMenuItem(id);
	}

	/**
	 * Callers pass a Configuration orientation constant. Only ORIENTATION_LANDSCAPE turns on the
	 * landscape paths above.
	 */
	public void setOrientation(int orientation) {
		Log.d("VmiInputHandleView", "Current vime's orientation:" + orientation);

		this.orientation = orientation;
	}

}
