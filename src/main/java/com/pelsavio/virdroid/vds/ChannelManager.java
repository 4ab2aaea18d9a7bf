/*
 * Routes text messages from the remote side to handlers by channel number. Handlers are registered
 * by service name at construction. Channel 0 carries control messages of the form
 * connect:<name>:<hex number> or disconnect:<name>:<hex number>, which bind or unbind a registered
 * handler to that number. Every other number is forwarded to whatever handler is bound to it. The
 * single instance is built lazily from the application context; destroy disconnects bound
 * channels, detaches handlers and drops the instance, so the next getInstance builds a fresh one.
 */
package com.pelsavio.virdroid.vds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.pelsavio.virdroid.ui.UniaMessageWriter;
import com.pelsavio.virdroid.util.RemoteInputListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelManager {
	private static final String TAG = ChannelManager.class.getSimpleName();

	private static ChannelManager instance;

	private Context appContext;
	private RemoteInputListener manager;

	/**
	 * Registered handlers keyed by service name; one handler object may be bound to several
	 * channel numbers at once.
	 */
	private Map channelsByName = new HashMap();

	@SuppressLint("UseSparseArrays")
	private Map activeChannels = new HashMap();
	/**
	 * Service name to handler class name, used to tell whether a connect repeats a binding that is
	 * already in place.
	 */
	private Map channelClassNames = new HashMap();

	/**
	 * The application context is stored so the singleton does not keep an activity alive; the
	 * context passed on later calls is ignored once the instance exists.
	 */
	public static ChannelManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelManager(context.getApplicationContext(),
					new UniaMessageWriter(context.getApplicationContext()));
		}
		return instance;
	}

	private synchronized boolean handleControlMessage(String data) {

		boolean handled = false;
		Matcher m;
		int channel;
		Channel chann;

		// Example: for "connect:gps:1a", group 1 is "gps" and group 2 parses as hex to 26. The
		// first group is greedy, so "connect:a:b:1a" yields the name "a:b".
		m = Pattern.compile("^connect:(.+):(.+)$").matcher(data);
		if (m.matches()) { // open the service
			try {
				channel = Integer.parseInt(m.group(2), 16);

				chann = (Channel) activeChannels.get(Integer
						.valueOf(channel));
				// If a handler of the same class is already bound to this number, the connect
				// changes nothing and reports false. A handler of a different class bound there is
				// replaced below.
				if (chann != null) {
					Log.d(TAG,
							"openedClass=" + chann.getClass().getName());
					Log.d(TAG,
							"Class="
									+ channelClassNames.get(m
											.group(1)));

					// The same channel class is already connected on this channel
					if (chann.getClass().getName().equals(channelClassNames
							.get(m.group(1)))) {

						return handled;
					}

				}
				
				chann = (Channel) channelsByName.get(m.group(1));
				// Unknown names and numbers of 0 or below are not bound and fall through to return
				// false; a hex parse failure is swallowed the same way.
				if (chann != null && channel > 0) {
					chann.onConnect(channel);
					activeChannels.put(Integer
							.valueOf(channel), chann);

					handled = true;
					return handled;
				}
			} catch (NumberFormatException e) {

			}
		} else {
			m = Pattern.compile("^disconnect:(.+):(.+)$").matcher(data);
			if (m.matches()) { // close the service
				try {
					// Disconnect ignores the name in group 1 and unbinds whatever is bound to that
					// number; an unbound number yields false.
					channel = Integer.parseInt(m.group(2), 16);
					chann = (Channel) activeChannels.get(Integer
							.valueOf(channel));
					if (chann != null) {
						// The binding is removed before the callback, so the number is free even
						// if onDisconnect throws.
						activeChannels.remove(Integer.valueOf(channel));
						chann.onDisconnect(channel);
						handled = true;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return handled;
	}

	/**
	 * Rejects null arguments, then registers each built-in handler. ImeChannel goes in through its
	 * own singleton, so code calling ImeChannel.getInstance reaches the registered object.
	 */
	private ChannelManager(Context context, RemoteInputListener manager) {

		if (context == null || manager == null) {
			throw new IllegalArgumentException();
		}

		appContext = context;
		this.manager = manager;

		// register the channel when adding new channel
		registerChannel(NotificationHandler.getServiceName(),
				new NotificationHandler());
		registerChannel(IntentChannel.getChannelName(),
				new IntentChannel());
		registerChannel(SensorHandler.getServiceName(), new SensorHandler());
		registerChannel(SsoHandler.getServiceName(), new SsoHandler());
		registerChannel(GpsChannel.getChannelName(), new GpsChannel());
		registerChannel(PowerSwitchHandler.getServiceName(),
				new PowerSwitchHandler());
		registerChannel(ImeChannel.getChannelName(), ImeChannel.getInstance());
		registerChannel(VirtualSettings.getChannelName(), new VirtualSettings());
	}

	public Channel getChannel(String channelName) {

		return (Channel) channelsByName.get(channelName);
	}

	/**
	 * Order matters: bound handlers get onDisconnect while they still have their context and
	 * manager, then every handler is detached, then the maps are cleared and the singleton
	 * dropped.
	 */
	public void destroy() {
		Log.d(TAG, "onDestroy");

		Iterator i;

		// A handler bound to several numbers gets one onDisconnect per number.
		for (i = activeChannels.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Integer channel = (Integer) entry.getKey();
			Channel chann = (Channel) entry.getValue();
			chann.onDisconnect(channel.intValue());
			Log.d(TAG,
					"channel=" + channel + ",value="
							+ chann.getClass().getName());
		}

		for (Channel chann : (Collection<Channel>) channelsByName.values()) {
			chann.setContext(null);
			chann.setManager(null);
		}

		// Clear all maps
		activeChannels.clear();
		channelsByName.clear();
		channelClassNames.clear();

		instance = null;
	}

	/**
	 * Context and manager are injected before the handler is stored. Reusing a name replaces the
	 * earlier handler but leaves any number already bound to the old one untouched.
	 */
	public synchronized void registerChannel(String name, Channel chann) {
		
		chann.setContext(appContext);
		chann.setManager(manager);
		
		channelsByName.put(name, chann);
		channelClassNames.put(name, chann.getClass().getName());
	}

	/**
	 * Null or empty data is rejected before routing. A number with no bound handler yields false;
	 * otherwise the handler's own answer is returned.
	 */
	public boolean handleMessage(int channel, String data) {
		boolean handled = false;
		Channel chann;

		Log.d(TAG, "handleMessage channel=" + channel + ",msg=" + data);

		if (data == null || data.isEmpty()) {
			return handled;
		}
		// control message has channel number 0, handle separately
		if (channel == 0) {
			handled = handleControlMessage(data);
		} else {
			chann = (Channel) activeChannels.get(Integer
					.valueOf(channel));
			if (chann != null) {
				handled = chann.handleMessage(channel, data);
			}
		}
		return handled;
	}

	/**
	 * A handler bound to several numbers is activated once per number; nothing happens when no
	 * channel is bound.
	 */
	public synchronized void activateAll() {
		if (activeChannels == null || activeChannels.size() <= 0) {
			return;
		}
		Iterator i;
		for (i = activeChannels.values().iterator(); i.hasNext();) {
			Channel chann = (Channel) i.next();
			chann.activate();
		}
	}

	/**
	 * Mirror of activateAll, calling deactivate on every bound handler.
	 */
	public synchronized void deactivateAll() {
		if (activeChannels == null || activeChannels.size() <= 0) {
			return;
		}
		Iterator i;
		for (i = activeChannels.values().iterator(); i.hasNext();) {
			Channel chann = (Channel) i.next();
			chann.deactivate();
		}
	}
}
