package org.alrania.integration.client.project.permission;

/**
 * An exception thrown when an error occurs storing or reading permissions.
 * 
 */
public class PermissionsStorageException extends Exception {

	/**
	 * Checked exception, so every caller of a storage read or save must handle or declare it.
	 */
	public PermissionsStorageException(String message) {
		super(message);
	}

	public PermissionsStorageException(Throwable cause) {
		super(cause);
	}
	
	public PermissionsStorageException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
