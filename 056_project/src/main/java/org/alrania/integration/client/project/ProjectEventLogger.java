package org.alrania.integration.client.project;

/**
 * Logging is off unless it is switched on or SYSTEM_PROPERTY was true at construction.
 */
public interface ProjectEventLogger {
	/**
	 * If this system property is set to true, project event logging is enabled from the start.
	 */
	public static final String SYSTEM_PROPERTY = "LogProjectEvents";

	/**
	 * Starts project event logging 
	 */
	public void switchOn();
	
	/**
	 * Stops project event logging 
	 */
	public void switchOff();
}
