/*
 * Translates local key, trackball and touch events into calls on a RemoteInputListener. Key
 * presses and releases both go through sendKey, which maps the key code to a keysym with toKeysym
 * and the meta state to a mask with toModifierMask, then sends both with the down flag. Trackball
 * motion is summed across events in two float fields, so fractions carry over to later events.
 * Touch events pass straight through with whole-pixel positions.
 */
package com.pelsavio.virdroid.util;

import android.graphics.Point;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Forwards the session screen's input to the remote device. Keys become X keysyms with the
 * modifier masks of ui/UniaMessageWriter (shift 1, alt 2, ctrl 4; meta is not sent), touches go
 * out with every pointer, and the trackball moves as arrow keys.
 */
public class InputEventForwarder implements InputEventHandler {

    public static final int SHIFT_MASK = 1;
    public static final int ALT_MASK = 2;
    public static final int CTRL_MASK = 4;

    static final int XK_BACKSPACE = 0xff08;
    static final int XK_TAB = 0xff09;
    static final int XK_RETURN = 0xff0d;
    static final int XK_ESCAPE = 0xff1b;
    static final int XK_HOME = 0xff50;
    static final int XK_LEFT = 0xff51;
    static final int XK_UP = 0xff52;
    static final int XK_RIGHT = 0xff53;
    static final int XK_DOWN = 0xff54;
    static final int XK_PAGE_UP = 0xff55;
    static final int XK_PAGE_DOWN = 0xff56;
    static final int XK_MENU = 0xff67;
    static final int XK_F1 = 0xffbe;
    static final int XK_DELETE = 0xffff;
    static final int XF86XK_SEARCH = 0x1008ff1b;

    private final RemoteInputListener listener;

    /**
     * Trackball movement not yet sent as an arrow key.
     */
    private float trackballX;
    private float trackballY;

    public InputEventForwarder(RemoteInputListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return sendKey(keyCode, event, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return sendKey(keyCode, event, false);
    }

    /**
     * Sends the key when it has a keysym (or is a modifier, which sends keysym 0 with its mask).
     * False for keys with no keysym, such as volume keys, which stay with the local system.
     */
    private boolean sendKey(int keyCode, KeyEvent event, boolean down) {
        // The meta state is read once and used for both the keysym and the mask, so the two always
        // agree.
        int metaState = event.getMetaState();
        int keysym = toKeysym(keyCode, event, metaState);
        // -1 is the only refusal. Modifiers give 0 and are still sent, so a shift press reaches
        // the remote as keysym 0 with whatever mask its meta state carries.
        if (keysym < 0) {
            return false;
        }
        listener.sendKey(keysym, toModifierMask(metaState), down);
        return true;
    }

    /**
     * The modifier mask of an Android meta state.
     */
    public static int toModifierMask(int metaState) {
        int mask = 0;
        // Left and right are not told apart, because META_SHIFT_ON is set for either side.
        if ((metaState & KeyEvent.META_SHIFT_ON) != 0) {
            mask |= SHIFT_MASK;
        }
        if ((metaState & KeyEvent.META_ALT_ON) != 0) {
            mask |= ALT_MASK;
        }
        if ((metaState & KeyEvent.META_CTRL_ON) != 0) {
            mask |= CTRL_MASK;
        }
        return mask;
    }

    /**
     * The X keysym of a key: 0 for a modifier key, -1 for a key that has none. Printable keys
     * give their character under shift and caps lock (ctrl, alt and meta stay in the mask): a
     * Latin-1 character is its own keysym, any other is 0x01000000 plus its code point.
     */
    public static int toKeysym(int keyCode, KeyEvent event, int metaState) {
        // Fixed keys are mapped first so their meaning does not depend on the keyboard layout.
        // Back is sent as Escape.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_ESCAPE:
            return XK_ESCAPE;
        case KeyEvent.KEYCODE_HOME:
            return XK_HOME;
        case KeyEvent.KEYCODE_MENU:
            return XK_MENU;
        case KeyEvent.KEYCODE_SEARCH:
            return XF86XK_SEARCH;
        case KeyEvent.KEYCODE_DEL:
            return XK_BACKSPACE;
        case KeyEvent.KEYCODE_FORWARD_DEL:
            return XK_DELETE;
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_NUMPAD_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            return XK_RETURN;
        case KeyEvent.KEYCODE_TAB:
            return XK_TAB;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return XK_LEFT;
        case KeyEvent.KEYCODE_DPAD_UP:
            return XK_UP;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return XK_RIGHT;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return XK_DOWN;
        case KeyEvent.KEYCODE_PAGE_UP:
            return XK_PAGE_UP;
        case KeyEvent.KEYCODE_PAGE_DOWN:
            return XK_PAGE_DOWN;
        case KeyEvent.KEYCODE_SHIFT_LEFT:
        case KeyEvent.KEYCODE_SHIFT_RIGHT:
        case KeyEvent.KEYCODE_ALT_LEFT:
        case KeyEvent.KEYCODE_ALT_RIGHT:
        case KeyEvent.KEYCODE_CTRL_LEFT:
        case KeyEvent.KEYCODE_CTRL_RIGHT:
        case KeyEvent.KEYCODE_META_LEFT:
        case KeyEvent.KEYCODE_META_RIGHT:
            return 0;
        default:
            break;
        }
        if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
            // F1 to F12 key codes are consecutive, and so are their keysyms, so F5 gives 0xffbe +
            // 4 = 0xffc2.
            return XK_F1 + (keyCode - KeyEvent.KEYCODE_F1);
        }
        // Ctrl, alt and meta are masked out so that Ctrl+A still yields 'a' here, while shift and
        // caps lock still shape the character.
        int c = event.getUnicodeChar(metaState
                & ~(KeyEvent.META_CTRL_MASK | KeyEvent.META_ALT_MASK | KeyEvent.META_META_MASK));
        // 0 means the key produces no character. A dead accent key has the COMBINING_ACCENT bit
        // set and is refused as well.
        if (c <= 0 || (c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            return -1;
        }
        // Example: 'é' (0xE9) is sent as 0xE9, while 'Ж' (0x416) becomes 0x01000416.
        return c < 0x100 ? c : (0x01000000 | c);
    }

    /**
     * Trackball: a press is Return, movement becomes one arrow key per whole unit moved.
     */
    @Override
    public boolean onGenericMotion(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            listener.sendKey(XK_RETURN, 0, true);
            return true;
        case MotionEvent.ACTION_UP:
            listener.sendKey(XK_RETURN, 0, false);
            return true;
        case MotionEvent.ACTION_MOVE:
            trackballX += event.getX();
            trackballY += event.getY();
            // Example: moves of 0.6 then 0.7 sum to 1.3, which sends one Right and keeps 0.3. A
            // jump of -2.4 sends two Lefts and keeps -0.4.
            while (Math.abs(trackballX) >= 1) {
                pressKey(trackballX > 0 ? XK_RIGHT : XK_LEFT);
                // signum steps toward zero, so the remainder keeps its sign and stays below one
                // unit.
                trackballX -= Math.signum(trackballX);
            }
            while (Math.abs(trackballY) >= 1) {
                pressKey(trackballY > 0 ? XK_DOWN : XK_UP);
                trackballY -= Math.signum(trackballY);
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * A complete tap, down then up, with no modifiers.
     */
    private void pressKey(int keysym) {
        listener.sendKey(keysym, 0, true);
        listener.sendKey(keysym, 0, false);
    }

    /**
     * Sends the event's action, the position of each pointer and the event time.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        Point[] points = new Point[count];
        for (int i = 0; i < count; i++) {
            // The int cast truncates, dropping sub-pixel positions.
            points[i] = new Point((int) event.getX(i), (int) event.getY(i));
        }
        // The raw action is sent, so the pointer index bits of pointer-down and pointer-up actions
        // reach the listener unmasked.
        listener.sendTouch(event.getAction(), points, event.getEventTime());
        // Always claims the event, so no local handling follows.
        return true;
    }
}
