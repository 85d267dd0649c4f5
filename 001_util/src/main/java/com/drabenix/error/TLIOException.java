package com.drabenix.error;

import java.io.IOException;

/**
 * An I/O failure reported by the other end of a stream.
 */
public class TLIOException extends IOException {

	public TLIOException(String message, Throwable parent) {
		super(message, parent);
	}
}
