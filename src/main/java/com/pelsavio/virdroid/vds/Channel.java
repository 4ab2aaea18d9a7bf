/*
 * Contract driven by ChannelManager: it injects context and manager, reports numbered channels
 * opening and closing, routes their text to handleMessage, and toggles activation.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;

import com.pelsavio.virdroid.util.RemoteInputListener;

public interface Channel {
    void activate();
    void onConnect(int channelId);
    void setContext(Context ctx);
    void setManager(RemoteInputListener manager);
    
    boolean handleMessage(int channel, String msg);

    void deactivate();
    void onDisconnect(int channelId);

    
}
