/*
 * Buffers incoming messages in an unbounded, thread-safe FIFO on a lazily created singleton;
 * pollMessage returns the oldest one, or null when the queue is empty.
 */
package com.belrozo.videobox.sip.client;

import java.util.concurrent.LinkedBlockingQueue;

public class SIPIPCPort {
	private static SIPIPCPort sipIPCPort;
	private final LinkedBlockingQueue<byte[]> mMessages = new LinkedBlockingQueue<>();

	public static synchronized SIPIPCPort getInstance() {
		if (sipIPCPort == null) {
			sipIPCPort = new SIPIPCPort();
		}
		return sipIPCPort;
	}

	public void onMessageReceived(byte[] data) {
		mMessages.offer(data);
	}

	public byte[] pollMessage() {
		return mMessages.poll();
	}
}
