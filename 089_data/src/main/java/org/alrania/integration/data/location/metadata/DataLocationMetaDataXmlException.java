/*
 * Checked exception signaling that the location types XML could not be loaded, with the usual
 * constructors for a message and a cause.
 */
package org.alrania.integration.data.location.metadata;

public class DataLocationMetaDataXmlException extends Exception {

	public DataLocationMetaDataXmlException() {
		super();
	}

	public DataLocationMetaDataXmlException(String message) {
		super(message);
	}

	public DataLocationMetaDataXmlException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataLocationMetaDataXmlException(Throwable cause) {
		super(cause);
	}
}
