/*
 * Names the outbound calls the session uses to drive the remote device: keys, text, multi-pointer
 * touches and string commands. Callers see only these methods and none of the transport behind
 * them.
 */
package com.pelsavio.virdroid.util;

import android.graphics.Point;

/**
 * Sends local input and commands to the remote device. ui/UniaMessageWriter implements it; the
 * vds channels hold it to answer the remote side.
 */
public interface RemoteInputListener {

    /**
     * Sends one key as an X keysym, wrapped in the modifiers of metaState (1 shift, 2 alt,
     * 4 ctrl). A keysym of 0 sends only the modifiers.
     */
    void sendKey(int keysym, int metaState, boolean isDown);

    /**
     * Sends text on a channel.
     */
    void sendTextEvent(int channel, String text);

    /**
     * Sends a touch: the MotionEvent action, one point per pointer, and the event time.
     */
    void sendTouch(int action, Point[] points, long eventTime);

    void sendCommand(String command);

    /**
     * Sends "cmd:arg" as one command.
     */
    void sendCommandWithArg(String cmd, String arg);
}
