/*
 * Unchecked exception that carries only a message and has no constructor for a cause.
 */
package com.zk.chameleon.channel.exception;

public class GalraTroRuntimeException extends RuntimeException {

	public GalraTroRuntimeException(String message) {
		super(message);
	}
}
