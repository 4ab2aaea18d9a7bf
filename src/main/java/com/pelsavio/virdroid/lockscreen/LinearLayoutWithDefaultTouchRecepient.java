/*
 * Lets one descendant receive the touches the rest of the layout leaves unhandled, by shifting
 * each such event into that view's coordinates and dispatching it straight to the view.
 */
package com.pelsavio.virdroid.lockscreen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A linear layout with a default touch recepient view. Touch events that none
 * of the children handle are passed on to the default recepient.
 */
public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {
    private View defaultTouchRecepient;
    private final Rect tempRect = new Rect();

    public LinearLayoutWithDefaultTouchRecepient(Context context) {
        super(context);
    }

    public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (defaultTouchRecepient != null) {
            if (super.dispatchTouchEvent(ev)) {
                return true;
            }
            // From an empty rect at the origin, offsetRectIntoDescendantCoords leaves the
            // layout-to-descendant shift in left and top; a recepient at (20, 100) turns a touch
            // at (50, 30) into (30, -70).
            tempRect.set(0, 0, 0, 0);
            offsetRectIntoDescendantCoords(defaultTouchRecepient, tempRect);
            ev.setLocation(ev.getX() + tempRect.left, ev.getY() + tempRect.top);
            return defaultTouchRecepient.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The view must be a descendant of this layout, because the offset call in dispatchTouchEvent
     * requires one.
     */
    public void setDefaultTouchRecepient(View defaultTouchRecepient) {
        this.defaultTouchRecepient = defaultTouchRecepient;
    }
}
