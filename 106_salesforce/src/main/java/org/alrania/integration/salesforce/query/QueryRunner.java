/*
 * Runs SOQL queries against a Salesforce org, either through a connection given to
 * useExistingConnection or through one it opens from the factory for a single query and closes
 * afterwards. ownsConnection records which case applies to the current call. A failed query is
 * retried once: after reconnecting when the session id is invalid, or on the same connection after
 * a query timeout. Other errors, and any error from the retry, are rethrown.
 */
package org.alrania.integration.salesforce.query;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import org.alrania.integration.salesforce.ErrorCode;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SalesforceException;

public final class QueryRunner {

	private final Supplier<OrgIdentifier> orgIdSupplier;
	private SalesforceConnection connection;
	private final SalesforceConnectionFactory connectionFactory;
	private boolean includeDeletedRows;
	private boolean ownsConnection;
	
	public QueryRunner(SalesforceConnectionFactory connectionFactory, OrgIdentifier orgId) {
		this(connectionFactory, Suppliers.ofInstance(orgId));
	}

	/**
	 * The org is read from the supplier at each connect, not here, so the supplier can reflect a
	 * later selection.
	 */
	public QueryRunner(SalesforceConnectionFactory connectionFactory, Supplier<OrgIdentifier> orgIdSupplier) {
		this.connectionFactory = Preconditions.checkNotNull(connectionFactory);
		this.orgIdSupplier = Preconditions.checkNotNull(orgIdSupplier);
	}

	public void useExistingConnection(SalesforceConnection connection) {
		this.connection = Preconditions.checkNotNull(connection);
	}
	
	public void setIncludeDeletedRows(boolean includeDeletedRows) {
		this.includeDeletedRows = includeDeletedRows;
	}

	public QueryResult query(String soql) throws SalesforceException {
		connectIfNecessary();
		try {
			// With includeDeletedRows set, queryAll is used instead of query; both retries make
			// the same choice.
			return includeDeletedRows ? connection.queryAll(soql) : connection.query(soql);
		} catch (SalesforceException e) {
			return handleException(soql, e);
		} finally {
			// An owned connection is closed and dropped so the next query opens a new one; because
			// connect sets ownsConnection, this also covers a connection opened by the session
			// retry.
			if (ownsConnection) {
				connection.close();
				connection = null;
			}
		}
	}

	private void connectIfNecessary() throws SalesforceException {
		// A supplied connection that has closed is replaced by a new owned one.
		if (connection == null || !connection.isOpen()) {
			connect();
		} else {
			ownsConnection = false;
		}
	}

	private void connect() throws SalesforceException {
		OrgIdentifier orgId = orgIdSupplier.get();
		if (orgId == null) {
			throw new SalesforceException("Must select a Salesforce Org.");
		}
		connection = connectionFactory.newConnection(orgId);
		ownsConnection = true;
	}

	private QueryResult handleException(String soql, SalesforceException e) throws SalesforceException {
		if (isSessionTimeOut(e)) {
			return retryAfterSessionTimeOut(soql);
		} else if (isQueryTimeOut(e)) {
			return includeDeletedRows ? connection.queryAll(soql) : connection.query(soql);
		}
		throw e;
	}

	private boolean isSessionTimeOut(SalesforceException e) {
		return e.isInvalidSessionId();
	}

	private QueryResult retryAfterSessionTimeOut(String soql) throws SalesforceException {
		connect();
		return includeDeletedRows ? connection.queryAll(soql) : connection.query(soql);
	}

	private boolean isQueryTimeOut(SalesforceException e) {
		return e.getErrorCode() == ErrorCode.QUERY_TIMEOUT;
	}

}
