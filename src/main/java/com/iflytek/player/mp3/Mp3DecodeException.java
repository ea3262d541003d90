/*
 * Unchecked error raised by LibmadDecoder when the native decoder cannot be created or its output
 * exceeds the buffer.
 */
package com.iflytek.player.mp3;

/**
 * 异常
 * 
 *  
 */
public final class Mp3DecodeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public Mp3DecodeException() {
		super();
	}

	public Mp3DecodeException(String message) {
		super(message);
	}
}
