/*
 * Declares the key, generic-motion and touch callbacks that the session screen forwards to one
 * receiver. Each implementation reports whether it consumed the event, as Android's own handlers
 * do.
 */
package com.pelsavio.virdroid.util;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Takes the input events of the session screen. Each method returns true when it consumed the
 * event.
 */
public interface InputEventHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * Trackball and other generic motion.
     */
    boolean onGenericMotion(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);
}
