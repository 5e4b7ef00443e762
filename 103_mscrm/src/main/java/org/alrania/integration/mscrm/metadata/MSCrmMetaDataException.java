/*
 * Checked exception for failures in metadata calls, such as an object name that a lookup cannot
 * resolve.
 */
package org.alrania.integration.mscrm.metadata;

/**
 * An exception thrown from meta data calls.
 */
public final class MSCrmMetaDataException extends Exception {
	public MSCrmMetaDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public MSCrmMetaDataException(String message) {
		super(message);
	}

	public MSCrmMetaDataException(Throwable cause) {
		super(cause);
	}
}
