/*
 * Checks a DatabaseLocation for a driver and then, depending on manual mode, for a manual
 * connection string or a server name. Issues are gathered in insertion order, passed to
 * collectMessages and also returned. validate makes a new set on each call, so one validator can
 * be run more than once.
 */
package org.alrania.integration.data.location;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.integration.data.validation.ValidationMessageCollector;

final class DatabaseLocationValidator extends AbstractLocationValidator {

	public static final ValidationIssue MISSING_DRIVER = new DataLocationError("DatabaseLocationValidator.NoDriver");
	public static final ValidationIssue MISSING_CONNECTION_STRING = new DataLocationError("DatabaseLocationValidator.NoConnectionString");
	public static final ValidationIssue MISSING_SERVER = new DataLocationError("DatabaseLocationValidator.NoServer");

	private final DatabaseLocation location;
	/**
	 * Made anew by each validate call; the private checks add to it and expect validate to have
	 * set it.
	 */
	private Set<ValidationIssue> errors;

	public DatabaseLocationValidator(DatabaseLocation location) {
		this(location, null);
	}

	/**
	 * The collector may be null, as the one-argument constructor passes.
	 */
	public DatabaseLocationValidator(DatabaseLocation location, ValidationMessageCollector messageCollector) {
		this.location = location;
		setMessageCollector(messageCollector);
	}
	
	public Set<ValidationIssue> validate() {
		errors = Sets.newLinkedHashSet();
		
		validateDriver();
		// Only one mode's check runs, so a manual location is not reported for a missing server
		// and the reverse.
		if (location.isManualMode()) {
			validateManualMode();
		}
		else {
			validateNonManualMode();
		}

		collectMessages(errors);
		return errors;
	}

	private void validateDriver() {
		if (location.getDriver() == null) {
			errors.add(MISSING_DRIVER);
		}
	}

	private void validateManualMode() {
		String connectionString = location.getManualConnectionString();
		// Null or empty fails; unlike the server check, a whitespace-only string passes.
		if ((connectionString == null) || (connectionString.length() == 0)) {
			errors.add(MISSING_CONNECTION_STRING);
		}
	}

	private void validateNonManualMode() {
		String server = location.getServer();
		// Whitespace-only server names count as missing because of the trim.
		if ((server == null) || (server.trim().length() == 0)) {
			errors.add(MISSING_SERVER);
		}
	}
	
}
