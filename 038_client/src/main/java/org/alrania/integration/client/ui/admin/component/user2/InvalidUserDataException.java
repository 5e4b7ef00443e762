package org.alrania.integration.client.ui.admin.component.user2;

/**
 * This exception is used to notify the user of invalid data.
 */
public class InvalidUserDataException extends Exception {

	/**
	 * Checked exception whose message is the text InvalidUserDataAlert displays.
	 */
	public InvalidUserDataException(String userMessage) {
		super(userMessage);
	}
}
