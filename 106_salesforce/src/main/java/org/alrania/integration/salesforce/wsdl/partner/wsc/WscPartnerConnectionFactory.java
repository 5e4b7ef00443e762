package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.sforce.ws.ConnectorConfig;

import java.util.logging.Logger;

import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.util.net.ProxySettings;

/**
 * Creates partner {@link SalesforceConnection} objects based on the Web Service
 * Connector.
 *
 * @see SalesforceConnection
 */
public final class WscPartnerConnectionFactory implements SalesforceConnectionFactory {
  
  /**
   * Never null once constructed: the constructor installs a default, both setters reject null, and
   * applyTraceSettings calls get() without a check.
   */
  private Supplier<TraceSettings> traceSettingsSupplier;
  /**
   * May stay null, in which case connections are created without any proxy configuration.
   */
  private Supplier<ProxySettings> proxySettingsSupplier;

  private Logger logger = Logger.getAnonymousLogger();

  public WscPartnerConnectionFactory() {
    // Sets the supplier before any connection can be made, so newConnection never sees a null
    // trace supplier.
    setTraceSettings(TraceSettings.noTracing());
  }

  public void setLogger(Logger logger) {
    this.logger = Preconditions.checkNotNull(logger, "logger");
  }

  @Override
  public synchronized SalesforceConnection newConnection(OrgIdentifier orgId) {
    ConnectorConfig config = createConnectorConfig(orgId);
    return new WscPartnerConnectionWrapper(orgId, config);
  }

  /**
   * The following are taken into account:<br>
   * - Username and password (with the security token appended).<br>
   * - Login URL as authentication and service endpoint.<br>
   * - Proxy settings from the proxy settings supplier, if any.<br>
   * - Tracing from the trace settings supplier.
   */
  private ConnectorConfig createConnectorConfig(OrgIdentifier orgId) {
    ConnectorConfig config = new ConnectorConfig();
    // Manual login is required because WscPartnerConnectionWrapper asserts it and performs the
    // login itself in open().
    config.setManualLogin(true);

    applyCredentials(config, orgId);

    applyEndpoint(config, orgId);

    applyProxySettings(config);

    applyTraceSettings(config);
    
    config.setPrettyPrintXml(true);
    return config;
  }

  private void applyCredentials(ConnectorConfig config, OrgIdentifier orgId) {
    LoginCredentials credentials = orgId.getCredentials();
    config.setUsername(credentials.username);
    // The token is appended directly to the password, e.g. "secret" + "AbC123" gives
    // "secretAbC123".
    config.setPassword(credentials.password + credentials.securityToken);
  }
  
  private void applyEndpoint(ConnectorConfig config, OrgIdentifier orgId) {
    String url = orgId.getLoginUrl();
    logger.info("Salesforce login URL: " + url);
    config.setAuthEndpoint(url);
    // The login URL is only the first service endpoint; the wrapper replaces it with the server
    // URL returned by login.
    config.setServiceEndpoint(url);
  }
  
  private void applyProxySettings(ConnectorConfig config) {
    if (proxySettingsSupplier == null) {
      logger.info(
          "No supplier of proxy settings available --> no proxy settings will be used.");
      return;
    }
    
    // The supplier is queried for every new connection, so a changed supplier or changed settings
    // apply to later connections only.
    ProxySettings proxySettings = proxySettingsSupplier.get();
    logger.info("Proxy settings: " + proxySettings);
    WscUtils.applyProxySettings(config, proxySettings);
  }

  private void applyTraceSettings(ConnectorConfig config) {
    TraceSettings traceSettings = traceSettingsSupplier.get();
    traceSettings.applyTo(config);
  }

  /**
   * Sets the supplier of the proxy settings. Whenever a new connection is
   * created using {@link #newConnection(OrgIdentifier)}, the new supplier is
   * used.
   * 
   * @param proxySettingsSupplier
   *          supplies the proxy settings
   */
  public final synchronized void setProxySettingsSupplier(
      Supplier<ProxySettings> proxySettingsSupplier) {
    this.proxySettingsSupplier = proxySettingsSupplier;
  }

  public final synchronized void setTraceSettings(TraceSettings traceSettings) {
    this.traceSettingsSupplier = Suppliers.ofInstance(Preconditions.checkNotNull(traceSettings));
  }
  
  public final synchronized void setTraceSettingsSupplier(Supplier<TraceSettings> supplier) {
    this.traceSettingsSupplier = Preconditions.checkNotNull(supplier);
  }
}
