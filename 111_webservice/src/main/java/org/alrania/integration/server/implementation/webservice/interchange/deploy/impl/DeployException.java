/*
 * Checked exception for deploy failures, carrying a message, a cause, or both.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

@SuppressWarnings("serial")
class DeployException extends Exception {
	
	public DeployException(String message) {
		super(message);
	}
	
	public DeployException(Throwable cause) {
		super(cause);
	}
	
	public DeployException(String message, Throwable cause) {
		super(message, cause);
	}
}
