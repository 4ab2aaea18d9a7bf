/*
 * Shared base for channels. It holds the context and RemoteInputListener that ChannelManager
 * injects, plus an on/off flag set by activate and deactivate.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;

import com.pelsavio.virdroid.util.RemoteInputListener;

public abstract class BaseChannel implements Channel {
    /**
     * Static, so one flag is shared by every channel subclass instead of being kept per instance.
     */
    protected static boolean active = false;
 
    protected RemoteInputListener manager;

    protected Context context;

    
    @Override
    public void activate() {
    	active = true;
    }
    
	@Override
	public void setContext(Context ctx) {
		this.context = ctx;
	}

	@Override
	public void setManager(RemoteInputListener manager) {
		this.manager = manager;
	}
	
	@Override
	public void deactivate() {
		
		active = false;
	}
}
