package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Preconditions;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.util.List;

import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Outside clients of this class should only use the methods of
 * <code>WscPartnerConnectionWrapper</code> and never any of the WSC methods.
 * Except for the WSC generated classes (e.g., <code>SObject</code>), no WSC
 * classes should be used at all.
 * 
 * <p>
 * All methods from {@link SalesforceConnection} are documented in that
 * interface.
 * </p>
 * 
 * @see SalesforceConnection
 */
final class WscPartnerConnectionWrapper implements SalesforceConnection {
  
  private final OrgIdentifier orgId;

  // ---------------------------------------------------------------------------
  // NOTE: You must never give a client direct access to the WSC
  // PartnerConnection object, else that can make calls which may leave the
  // session in an inconsistent state (e.g., set the Config).
  private PartnerConnection connection;
  // ---------------------------------------------------------------------------

  private int sessionTimeoutInSeconds;
  /**
   * Holds the credentials and, after login, the session id and the server endpoint; cleared on
   * close.
   */
  private ConnectorConfig config;
  private String userId;
  
  public WscPartnerConnectionWrapper(OrgIdentifier orgId, ConnectorConfig config) {
    // Checked only when assertions are enabled; open() always logs in explicitly, so the config
    // must not log in on its own.
    assert config.isManualLogin() : "Connector.isManualLogin must be true.";
    this.orgId = orgId;
    this.config = config;
  }

  @Override
  public synchronized void open() throws SalesforceException {
    // Idempotent; every operation calls open(), so a connection dropped after an invalid session
    // logs in again on the next call.
    if (isOpen()) {
      return;
    }

    try {      
      // Login goes to the login URL, also when logging in again after an invalid session.
      config.setServiceEndpoint(config.getAuthEndpoint());

      // Kept local and assigned to the field only after a successful login, so isOpen() stays
      // false when login fails.
      PartnerConnection connection = new PartnerConnection(config);
      
      connection.setCallOptions("Alrania/Alrania/", null);

      GetUserInfoResult userInfo = callLogin(connection);

      sessionTimeoutInSeconds = userInfo.getSessionSecondsValid();
      userId = userInfo.getUserId();
      
      this.connection = connection;
    } catch (ConnectionException e) {
      throw ExceptionTranslator.translate(e);
    }
  }

  private GetUserInfoResult callLogin(PartnerConnection connection)
      throws ConnectionException, SalesforceException {
    LoginResult lr = connection.login(config.getUsername(), config.getPassword());
    
    // Throwing here leaves the endpoint and session unchanged and the connection closed.
    if (lr.getPasswordExpired()) {
      throw new SalesforceException("Your Salesforce password has expired. Please renew your password.");
    }

    // Later calls go to the server URL returned by login instead of the login URL.
    config.setServiceEndpoint(lr.getServerUrl());
    
    String sessionId = lr.getSessionId();
    config.setSessionId(sessionId);

    // The session id is set both in the ConnectorConfig and in the PartnerConnection.
    connection.setSessionHeader(sessionId);
    
    return lr.getUserInfo();
  }

  /**
   * Is this connection open?
   * 
   * @return <code>true</code> if this connection is open
   * 
   * @see #open()
   */
  @Override
  public synchronized boolean isOpen() {
    return connection != null;
  }
  
  @Override
  public OrgIdentifier getOrgIdentifier() {
    return orgId;
  }
  
  @Override
  public synchronized String getSessionId() {
    throwIfNotOpen();
    return config.getSessionId();
  }

  private void throwIfNotOpen() {
    Preconditions.checkState(isOpen(), "This connection is not open.");
  }

  @Override
  public String getUserId() {
    throwIfNotOpen();
    return userId;
  }
  
  @Override
  public synchronized int getSessionTimeoutInSeconds() {
    throwIfNotOpen();
    return sessionTimeoutInSeconds;
  }

  @Override
  public synchronized String getServiceEndpoint() {
    throwIfNotOpen();
    return config.getServiceEndpoint();
  }

  @Override
  public synchronized void close() {
    // Closing an already closed connection is a no-op.
    if (connection == null) {
      return;
    }

    try {
      connection.logout();
    } catch (ConnectionException e) {
      // A failed logout does not prevent local state from being cleared.
      e.printStackTrace();
    } finally {
      blankOutConnection();
      this.config = null;
    }
  }

  private void blankOutConnection() {
    // -1 marks that no session is known. The config is kept, so open() can log in again.
    this.sessionTimeoutInSeconds = -1;
    this.userId = null;
    this.connection = null;
  }

  @Override
  public synchronized String toString() {
    if (isOpen()) {
      // The session id is masked so it does not end up in logs.
      return String.format("User: %s, Session ID: **********, URL: %s",
          orgId.getUserName(),
          getServiceEndpoint());
    } else {
      return "[connection closed]";
    }
  }
  
  private SalesforceException handlePostLoginConnectionException(
      ConnectionException e) {
    SalesforceException se = ExceptionTranslator.translate(e);
    // Only an invalid session drops the connection, so the next call logs in again; other errors
    // leave it open.
    if (se.isInvalidSessionId()) {
      blankOutConnection();
    }
    return se;
  }

  @Override
  public synchronized QueryResult query(String soql) throws SalesforceException {
    // open() throws SalesforceException, so login failures are not handled as post-login errors.
    open();
    try {
      return new WscPartnerConnectionQuery(connection).query(soql);
    } catch (ConnectionException e) {
      throw handlePostLoginConnectionException(e);
    }
  }
  
  @Override
  public synchronized QueryResult queryAll(String soql) throws SalesforceException {
    open();
    try {
      return new WscPartnerConnectionQuery(connection).queryAll(soql);
    } catch (ConnectionException e) {
      throw handlePostLoginConnectionException(e);
    }
  }
  
  public synchronized UpsertResult[] upsert(String externalIDFieldName,
      SObject... sObjects) throws SalesforceException {
    try {
      // open() throws SalesforceException, which this catch does not handle, so being inside the
      // try changes nothing.
      open();
      return connection.upsert(externalIDFieldName, sObjects);
    } catch (ConnectionException e) {
      throw handlePostLoginConnectionException(e);
    }
  }

  @Override
  public synchronized List<SObjectSchema> listAllObjects()
      throws SalesforceException {
    open();
    try {
      return new WscPartnerConnectionSchemaProvider(connection).listAllObjects();
    } catch (ConnectionException e) {
      throw handlePostLoginConnectionException(e);
    }
  }

  @Override
  public synchronized SObjectSchema describeObject(String name) throws SalesforceException {
    open();
    try {
      return new WscPartnerConnectionSchemaProvider(connection).describeObject(name);
    } catch (ConnectionException e) {
      throw handlePostLoginConnectionException(e);
    }
  }
  
  @Override
  public synchronized List<SObjectSchema> describeObjects(List<String> names)
      throws SalesforceException {
    open();
    try {
      return new WscPartnerConnectionSchemaProvider(connection).describeObjects(names);
    } catch (ConnectionException e) {
      throw handlePostLoginConnectionException(e);
    }
  }  
}
