/*
 * Marks a JSON message that is sent to a server path the message supplies itself.
 */
package com.pelsavio.virdroid.message;

public interface ApiRequest extends JsonMessage {
	public String getPath();
}
