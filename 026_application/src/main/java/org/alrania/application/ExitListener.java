package org.alrania.application;

/**
 * Implemented by services that need to perform some work before
 * the application exits.
 * @see {@link Application#addExitListener(ExitListener)}
 */
public interface ExitListener {

	/**
	 * Indicates that the service does not need time to perform
	 * work before the application exits, or that the service has
	 * completed its work.
	 */
	public boolean isExitAllowed();

	/**
	 * Allows the service to perform exit work.
	 */
	public void performExitWork();
}
