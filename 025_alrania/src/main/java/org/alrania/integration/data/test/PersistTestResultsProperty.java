/*
 * Holds a configuration flag, read once at class load and defaulting to false, for persisting test
 * results locally.
 */
package org.alrania.integration.data.test;

import org.alrania.application.config.ApplicationConfiguration;

public final class PersistTestResultsProperty {
	
	public static final boolean ENABLED = ApplicationConfiguration.getBoolean("PersistTestResultsLocally", false);
	
	private PersistTestResultsProperty() {}
}
