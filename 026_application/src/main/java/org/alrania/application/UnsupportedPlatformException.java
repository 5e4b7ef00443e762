/*
 * Checked exception, built with or without a message.
 */
package org.alrania.application;

public class UnsupportedPlatformException extends Exception {

	public UnsupportedPlatformException(){}

	public UnsupportedPlatformException(String msg) {
		super(msg);
	}
}
