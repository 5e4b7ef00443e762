package com.alrania.integration.client.sfdc.facade;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SalesforceException;

/**
 * Owns the connection object of a {@link SalesforceFacade}.
 */
final class FacadeConnectionManager {

	private final SalesforceConnectionFactory connectionFactory;

	private SalesforceConnection connection;

	public FacadeConnectionManager(SalesforceConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public SalesforceConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	/**
	 * Null before the first login and after closeCurrentConnection.
	 */
	public SalesforceConnection getConnection() {
		return connection;
	}

	/**
	 * Synchronized so the check, close and reopen happen as one step. An open connection to an
	 * equal Org is reused. Otherwise the old one is closed before the new one opens, so a failed
	 * open leaves the field null.
	 */
	public synchronized SalesforceConnection login(OrgIdentifier orgIdentifier)
			throws SalesforceException {

		// Runs before anything is closed, so blank credentials leave the current session
		// untouched.
		validateInput(orgIdentifier);
		if (isNewConnectionNeeded(orgIdentifier)) {
			closeCurrentConnection();
			connection = loginImpl(orgIdentifier);
		}

		return connection;
	}

	private static void validateInput(OrgIdentifier orgIdentifier)
			throws SalesforceException {

		boolean noUser = StringUtils.isBlank(orgIdentifier.getUserName());
		boolean noPassword = StringUtils.isBlank(orgIdentifier.getPassword());

		// The combined case is tested first; the single-field checks would otherwise report only
		// the user name.
		if (noUser && noPassword) {
			throw new SalesforceException("Must provide a user name and password.");
		}
		if (noUser) {
			throw new SalesforceException("Must provide a user name.");
		}
		if (noPassword) {
			throw new SalesforceException("Must provide a password.");
		}
	}

	/**
	 * Checks if we need to re-login to run the intended action.
	 * <p>
	 * We have to re-login if there is no active session, or the current session is
	 * associated with a different Org identifier.
	 * @param orgIdentifier the Org identifier which the intended operation (query, etc.)
	 * targets
	 * @return whether a new login is needed
	 */
	private boolean isNewConnectionNeeded(OrgIdentifier orgIdentifier) {
		// A closed connection needs a new login even for the same Org.
		if (connection != null && connection.isOpen()) {
			return !connection.getOrgIdentifier().equals(orgIdentifier);
		} else {
			return true;
		}
	}

	public void closeCurrentConnection() {
		if (connection != null) {
			connection.close();
			// Clearing the field makes a second call a no-op.
			connection = null;
		}
	}

	/**
	 * Opens a new connection to the org.
	 * @throws SalesforceException if the login was not successful
	 */
	private SalesforceConnection loginImpl(OrgIdentifier orgIdentifier)
			throws SalesforceException {

		SalesforceConnection connection = connectionFactory.newConnection(orgIdentifier);
		connection.open();
		return connection;
	}

}
