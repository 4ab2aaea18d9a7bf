/*
 * Relays this layout's own size changes to one registered listener, after the base class has done
 * its handling.
 */
package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of activity_input_handle. The window resizes when the soft keyboard shows or hides, and each
 * size change is passed on to the listener (ImeResizeHandler).
 */
public class ResizeKeyboardLayout extends LinearLayout {

    private OnResizeListener resizeListener;

    public ResizeKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        // Only one listener is held: a later call replaces it, and null stops the relay.
        resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base call runs first, so the layout's own handling is finished before the listener
        // runs.
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
