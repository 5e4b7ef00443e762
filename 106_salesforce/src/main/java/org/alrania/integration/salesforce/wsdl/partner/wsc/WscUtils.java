package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.net.Authenticator;

import org.apache.commons.lang.StringUtils;
import org.alrania.util.net.ProxySettings;
import org.alrania.util.net.ProxyUtils;


public final class WscUtils {

  /**
   * Shared across all connections in the JVM and accessed only inside the synchronized
   * tryToClearAuthCache.
   */
  private static ProxySettings lastProxySettings;

  /**
   * See {@link #tryToClearAuthCache(ProxySettings)}.
   */
  private static boolean tryToClearAuthCache = true;

  /**
   * Creates a WSC connection object for an already established session, given
   * its service endpoint and session id. No login is performed; the connection
   * is configured with the given trace settings and the supplied proxy
   * settings.
   */
  public static PartnerConnection createConnectionObjectForEstablishedConnection(
      String endpoint, String sessionId,
      Supplier<ProxySettings> proxySettingsSupplier,
      TraceSettings traceSettings) throws ConnectionException {
    
    Preconditions.checkNotNull(endpoint);
    Preconditions.checkNotNull(sessionId);
    Preconditions.checkNotNull(proxySettingsSupplier);

    ConnectorConfig config = new ConnectorConfig();
    // The session already exists; only the endpoint and session id supplied by the caller are
    // used.
    config.setManualLogin(false);
    config.setServiceEndpoint(endpoint);
    config.setSessionId(sessionId);

    // traceSettings is not checked up front; null fails here with a NullPointerException.
    traceSettings.applyTo(config);

    applyProxySettings(config, proxySettingsSupplier.get());

    PartnerConnection connection = new PartnerConnection(config);
    // Same call options as connections opened through WscPartnerConnectionWrapper.
    connection.setCallOptions("Alrania/Alrania/", null);

    return connection;
  }
  
  public static void applyProxySettings(
      ConnectorConfig config, ProxySettings proxySettings) {
    // A blank host means no proxy: the config is left untouched and the NTLM domain property is
    // not updated either.
    if (StringUtils.isBlank(proxySettings.getHost())) {
      return;
    }
    
    config.setProxy(proxySettings.getHost(), proxySettings.getPort().getPort());
    if (proxySettings.hasUsername()) {      
      config.setProxyUsername(proxySettings.getUser());
      config.setProxyPassword(proxySettings.getPassword());
            
      // The cache is cleared before the new authenticator is installed, so stale credentials for a
      // changed proxy are not reused.
      tryToClearAuthCache(proxySettings);
      // This authenticator is JVM-wide and affects every HTTP connection in the process, not just
      // this config.
      Authenticator.setDefault(proxySettings.getAuthenticator());
    }
    ProxyUtils.updateNtlmDomainSystemProperty(proxySettings);
  }

  /**
   * Clears the JVM's HTTP authentication cache when the given proxy settings
   * differ from those passed in the previous invocation of this method, so
   * that previously cached proxy authentication is not reused.
   * <p>
   * This method is only called when the proxy requires authentication. If
   * clearing the cache fails once, it is not attempted again.
   */
  private static synchronized void tryToClearAuthCache(
      ProxySettings proxySettings) {
    // The first call only records the settings; the cache is cleared only when the settings differ
    // from the previous call.
    if (tryToClearAuthCache && lastProxySettings != null
        && !lastProxySettings.equals(proxySettings)) {
      try {
        // The JDK's internal classes are reached by reflection: Java 17 does not export them to
        // compile against, and at run time they answer only under --add-exports/--add-opens.
        String pkg = "sun.net.www.protocol.http.";
        Class.forName(pkg + "AuthCacheValue").getMethod("setAuthCache", Class.forName(pkg + "AuthCache"))
            .invoke(null, Class.forName(pkg + "AuthCacheImpl").getConstructor().newInstance());
      } catch (Exception e) {
        // After one failure, clearing is never attempted again for the lifetime of the JVM.
        tryToClearAuthCache = false; // no more tries
        e.printStackTrace();
      }
    }
    // Recorded even when clearing was skipped or failed, so the next comparison is against these
    // settings.
    lastProxySettings = proxySettings;
  }

  private WscUtils() {
    // prohibit instantiation
  }
}
