/*
 * Connection and launch states that drive the launcher's status area and how ConnectClickListener
 * treats a tap.
 */
package com.pelsavio.virdroid.launcher;

enum LauncherState {
    CONNECTING, CONNECTED, ERROR, NEED_LOGIN, KICKED_OFF, LAUNCH_FAILED
}
