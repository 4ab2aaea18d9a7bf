package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.util.RemoteInputListener;

import java.nio.ByteBuffer;

/**
 * Encodes local input as binary messages for UniaManager. Key and touch share one 72-byte buffer,
 * which is why those methods are synchronized.
 */
public class UniaMessageWriter implements RemoteInputListener {
    private static final String tag = UniaMessageWriter.class.getSimpleName();

    private byte[] buffer = new byte[72];
    private int writeOffset;
    private UniaManager service;
    /**
     * Modifier bits last sent as pressed, so applyFlags emits only transitions.
     */
    private int flags = 0;
    
    public UniaMessageWriter(Context ctx) {
    	service = UniaManager.getInstance(ctx);
    }
    
    // Writes a press or release entry for each modifier whose state changed.
    private void applyFlags(int newFlags) {
    	if ((newFlags & 4) != (flags & 4)) {
    		writeFlagEntry(65507,
                    (newFlags & 4) != 0);
        }
    	
        if ((newFlags & 1) != (flags & 1)) {
        	writeFlagEntry(65505,
                    (newFlags & 1) != 0);
        }
        
        if ((newFlags & 0) != (flags & 0)) {
        	writeFlagEntry(65511,
                    (newFlags & 0) != 0);
        }
        
        if ((newFlags & 2) != (flags & 2)) {
        	writeFlagEntry(65513,
                    (newFlags & 2) != 0);
        }
        
        // Stored after emitting, so the next call compares against what was actually sent.
        flags = newFlags;
    }
    
    /**
     * Appends one 8-byte entry: type 4, the pressed flag, two reserved bytes, then a 32-bit
     * big-endian code. For example, 65507 gives 00 00 FF E3.
     */
    private void writeFlagEntry(int keyCode, boolean pressed) {
        // Key flags 
        buffer[writeOffset++] = 4;
        buffer[writeOffset++] = pressed ? (byte) 0x01 : 0x00;
        buffer[writeOffset++] = 0; // reserved
        buffer[writeOffset++] = 0; // reserved
        // Key code, big-endian.
        buffer[writeOffset++] = (byte)((keyCode >> 24) & 0xff);
        buffer[writeOffset++] = (byte)((keyCode >> 16) & 0xff);
        buffer[writeOffset++] = (byte)((keyCode >> 8) & 0xff);
        buffer[writeOffset++] = (byte)((keyCode) & 0xff);
    }
    
	@Override
	public synchronized void sendKey(int keysym, int metaState, boolean isDown) {
		// Order matters. Modifiers are pressed before a key down and released after a key up, so
		// the remote side sees them wrapped around the key.
		writeOffset = 0;
        
        if (isDown) {
        	applyFlags(metaState);
        }
        
        // A zero keysym sends only the modifier entries.
        if (keysym != 0) {
	        writeFlagEntry(keysym, isDown);
        }
        
        if (!isDown) {
        	applyFlags(0);
        }
        
        service.sendData(buffer, writeOffset);
	}
	
	@Override
	public void sendTextEvent(int channel, String text) {
		if(text == null || text.isEmpty()) {
			return;
		}
		// Layout: tag, zero, the text's byte count as 16 bits, the 32-bit channel, then the text
		// bytes. Null or empty text sends nothing.
		ByteBuffer bb = ByteBuffer.allocate(8 + text.getBytes().length);
		bb.put((byte) -56);
		bb.put((byte)0);
		bb.putShort((short)text.getBytes().length);
		bb.putInt(channel);
		bb.put(text.getBytes());
		service.sendData(bb.array(), bb.position());
	}
	
	public void writeUniaBytes(int channel, byte[] bytes, byte threadId) {
		if (bytes == null) {
			Log.e(tag, "Don't not write null to unia.");
			return;
		}

		// Header is 10 bytes: tag, threadId, 32-bit payload length, 32-bit channel, all
		// big-endian. A null payload is logged and dropped.
		ByteBuffer bb = ByteBuffer.allocate(10 + bytes.length);
		bb.put((byte) -46);
		bb.put(threadId);
		bb.putInt(bytes.length);
		bb.putInt(channel);
		bb.put(bytes, 0, bytes.length);

		service.sendData(bb.array(), bb.position());
	}
	
	@Override
	public synchronized void sendTouch(int action, Point[] points, long eventTime) {
    	// A 16-byte header, then 4 bytes per point holding the low 16 bits of x and y. For
    	// example, 2 points give 16 + 8 = 24 bytes.
    	ByteBuffer bb = ByteBuffer.wrap(buffer);
    	bb.put((byte) -55);
    	bb.put((byte)points.length);
    	bb.putShort((short)0);
    	bb.putInt(action);
    	bb.putLong(eventTime);
    	writeOffset = bb.position();
    	for (Point point : points) {
    		buffer[writeOffset++] = (byte) ((point.x >> 8) & 0xff);
    		buffer[writeOffset++] = (byte) ((point.x) & 0xff);
    		buffer[writeOffset++] = (byte) ((point.y >> 8) & 0xff);
    		buffer[writeOffset++] = (byte) ((point.y) & 0xff);
    	}
		service.sendData(buffer, writeOffset);
	}
	
	@Override
	public void sendCommand(String str) {
		if(str == null || str.isEmpty()) {
			return;
		}
		int len = str.getBytes().length;
		// The length counts encoded bytes, not chars.
		ByteBuffer bb = ByteBuffer.allocate(5 + len);
		bb.put((byte) -53);
		bb.putInt(len);
		bb.put(str.getBytes(), 0, len);
		service.sendData(bb.array(), bb.position());
	}
	
	@Override
	public void sendCommandWithArg(String cmd, String arg) {
		if(cmd == null || cmd.isEmpty() || arg == null || arg.isEmpty()) {
			return;
		}
		ByteBuffer bb;
		// The layout depends on the platform level. Up to 15 it uses a 1-byte length, so at most 127
		// bytes. Up to 20 it uses a 32-bit length. Later levels use sendCommand, which writes the
		// same layout as the 20 branch.
		if (SafeMobileApplication.androidVersion <= 15) {
			String content = cmd + ":" + arg;
			int len = content.getBytes().length;
			if (len > 127) {
				Log.e(tag, "writeSettingsMessage exceeds max length");
				return;
			}
			byte[] buffer = new byte[2 + len];
			bb = ByteBuffer.wrap(buffer);
			bb.put((byte) -53);
			bb.put((byte) len);
			bb.put(content.getBytes(), 0, len);
			service.sendData(buffer, bb.position());
		} else if (SafeMobileApplication.androidVersion <= 20) {
			String content = cmd + ":" + arg;
			int len = content.getBytes().length;
			bb = ByteBuffer.allocate(5 + len);
			bb.put((byte) -53);
			bb.putInt(len);
			bb.put(content.getBytes(), 0, len);
			service.sendData(bb.array(), bb.position());
		} else {
			sendCommand(cmd + ":" + arg);
		}
	}
}
