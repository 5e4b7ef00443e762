/*
 * Builds Axis web service endpoints and error messages from the current login. Server name, user,
 * password and the https flag are read from the LoginConfiguration on every call rather than
 * copied. A call first uses configureWebservice, which asks the callback to make sure a login
 * exists, then appends scheme, server name, base path and service path to the caller's
 * StringBuilder. RemoteExceptions become IntegrationServerExceptions with readable text, and
 * loading the class installs JVM-wide https defaults and a root log appender.
 */
package org.alrania.integration.client.server.webservice;

import java.net.ConnectException;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ServerPorts;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.prefs.ServerCallTimeoutPreference;
import org.alrania.integration.common.server.ServerErrors;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultAdapter;

public abstract class WebServiceConfiguration {

  private final ServerManager serverManager;

  private final ServerPorts serverPorts;
  
  private final WebServiceConfigurationCallback configCallback;

  private final String wsPath;
  private final String alraniaServiceName;

  private final LoginConfiguration loginConfiguration;
  
  public WebServiceConfiguration(String wsPath, String alraniaServiceName,
      ServerManager serverManager,
      ServerPorts serverPorts,
      WebServiceConfigurationCallback configCallback) {
    this.wsPath = wsPath;
    this.alraniaServiceName = alraniaServiceName;
    this.serverManager = serverManager;
    this.serverPorts = serverPorts;
    this.configCallback = configCallback;
    
    // The LoginConfiguration object is captured once here; the getters below query it on every
    // call.
    this.loginConfiguration = serverManager.getLoginService().getConfiguration();
  }

  public final String getWsPath() {
    return wsPath;
  }

  public final String getAlraniaService() {
    return alraniaServiceName;
  }

  public final ServerManager getServerManager() {
    return serverManager;
  }

  public final ServerPorts getServerPorts() {
    return serverPorts;
  }
  
  public void setTimeOut(Stub stub) {
    // Example: the default of 20 minutes gives 1,200,000 ms, and the preference maximum keeps the
    // cast inside int range.
    stub.setTimeout((int) TimeUnit.MINUTES.toMillis(ServerCallTimeoutPreference.inMinutes()));
  }

  /**
   * Configures the web service for a particular call. Returns false if we are not
   * logged in.
   */
  public boolean configureWebservice(Service service, String wsPath, StringBuilder endPoint,
      final ServerCallback cb) {
    // Both a cancelled and a failed login check are reported to the caller's ServerCallback as
    // cancelled, so the caller cannot tell them apart.
    CallbackResult callback = new CallbackResultAdapter() {
      @Override
      public void cancelled(Object input) {
        cb.cancelled();
      }
      @Override
      public void failed(Object input) {
        cb.cancelled();
      }
    };

    boolean result = configCallback.assureThatWeHaveLoggedIn(callback);

    // Returns before endPoint is touched, so the builder stays as the caller passed it.
    if (result == false) {
      return false;
    }

    String serverName = getServerName();

    // A login check that passed but left no server name is treated as an illegal state, not as a
    // false return.
    if (serverName == null || serverName.length() == 0) {
      throw new IllegalStateException("Must have logged in to server before using web services"
          + " to connect to it.");
    }

    return configureWebservice(service, wsPath, serverName, endPoint);
  }

  /**
   * Configures the web service with a specific server name for a particular call.
   */
  public final boolean configureWebservice(Service service, String wsPath, String serverName,
      StringBuilder endPoint) {

    // Turning sendMultiRefs off makes Axis write repeated objects inline instead of as
    // multi-reference elements.
    service.getEngine().setOption("sendMultiRefs", Boolean.FALSE);
    
    if (isUsingHttps()) {
      endPoint.append("https://");
    }
    else {
      endPoint.append("http://");
    }
    
    endPoint.append(serverName);
    endPoint.append(getWsPath());
    endPoint.append(wsPath);

    // Always true; the boolean matches the overload that can report a missing login.
    return true;
  }

  public final ServerGuid getServerId() {
    return loginConfiguration.getServerId();
  }
  
  public final String getUserName() {
    return loginConfiguration.getUserName();
  }
  
  public final String getPassword() {
    return loginConfiguration.getPassword();
  }
  
  public final String getPasswordHash() {
    return loginConfiguration.getPasswordHash();
  }
  
  public String getServerName() {
    return loginConfiguration.getServerName();
  }
  
  public final ServerInfo getServerInfo() {
    // Built fresh on each call from the current login values.
    return new ServerInfo(getServerId(), getServerName());
  }

  public final boolean isUsingHttps() {
    return loginConfiguration.isUsingHttps();
  }

  public final IntegrationServerException convertToIntegrationServerException(
      RemoteException e) {
    String description;

    Throwable ex = e.getCause();

    // Only a direct ConnectException cause gets the connect-failure text; every other cause uses
    // the cleaned server message.
    if (ex instanceof ConnectException) {
      String serverDesc = "";
      String serverName = getServerName();
      if (serverName != null) {
        serverDesc = " " + serverName;
      }

      description = "Failed to connect to the Alrania server" + serverDesc + ". If you are not logged in,"
          + " please login first."
          + " If you are logged in, this may indicate that the server is having a problem."
          + " Please make sure that the "
          + getAlraniaService()
          + " is running. Also check the server log files.";
    } else {
      description = getServerErrorMessage(e);
    }

    // Walks the whole cause chain and prints each class to standard output; this has no effect on
    // the exception that is returned.
    while (ex != null) {
      System.out.println(ex.getClass());

      ex = ex.getCause();
    }

    return new IntegrationServerException(description, e);
  }

  protected String getServerErrorMessage(RemoteException e) {
    String errorMessage = e.getMessage();
    errorMessage = removeExceptionClassFromMessage(errorMessage);
    // The server method and caused-by text are appended before the cut, so anything after "Cause
    // stacktrace: " in the combined text is dropped.
    errorMessage += ServerErrors.getServerMethodForErrorMessage(e);
    errorMessage += ServerErrors.getCausedByCascade(e);
    errorMessage = StringUtils.substringBefore(errorMessage, "Cause stacktrace: ");
    
    return errorMessage;
  }

  private String removeExceptionClassFromMessage(String message) {
    if (message == null) {
      return message;
    }
    
    // Example: "org.alrania.Foo: disk full" becomes "disk full", and other messages are kept
    // whole. If no ": " follows the prefix, substringAfter yields an empty string.
    if (message.startsWith("org.alrania.")) {
      message = StringUtils.substringAfter(message, ": ");
    } 
    
    return message;
  }

  /**
   * Throws an IntegrationServerException with the cleaned-up message of the given
   * exception and the name of the method that was called.
   */
  public String throwException(String method, Exception e)
      throws IntegrationServerException {

    // Despite the String return type the method always throws. The message is the cleaned detail,
    // a blank line, and then the name of the called method.
    String detail = stripNestedExceptionPrefix(e.getMessage());
    detail += "\r\n";
     
    detail += "\r\n";
    detail += "This error occurred when calling " + method;

    throw new IntegrationServerException(detail, e);
  }


  private static String stripNestedExceptionPrefix(String message) {
    if (message == null) {
      return "";
    }

    String nestedPrefix = "; nested exception is:";
    // Only a leading prefix is removed, so "; nested exception is: x" becomes "x", and a null
    // message gives an empty detail.
    if (message.startsWith(nestedPrefix)) {
      return message.substring(nestedPrefix.length()).trim();
    }

    return message;
  }

  private static X509TrustManager defaultTrustManager() throws CertificateException {
    try {
      // Initialising with a null KeyStore uses the platform default trust store; the first X509
      // manager found is returned.
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new CertificateException(e);
    }
    // Reached when no X509 manager is offered. Security errors above are wrapped as
    // CertificateException so checkServerTrusted can pass them on.
    throw new CertificateException("No default X509 trust manager available");
  }

  /**
   * Installs a default trust manager that checks server certificates against the
   * platform trust store and a default host name verifier for https connections.
   */
  private static void installTrustManager() {
    HostnameVerifier hv;

    String protocol = "SSL";

    final TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {

      public X509Certificate[] getAcceptedIssuers() {
        return null;
      }

      public void checkClientTrusted(X509Certificate[] certs, String authType) {
      }

      public void checkServerTrusted(X509Certificate[] certs, String authType)
          throws CertificateException {
        // Each server check builds a new default trust manager and delegates to it, so
        // certificates are validated against the platform store.
        defaultTrustManager().checkServerTrusted(certs, authType);
      }
    } };

    try {
      SSLContext sc = SSLContext.getInstance(protocol);
      final HostnameVerifier defaultHv = HttpsURLConnection.getDefaultHostnameVerifier();
      // Wraps the platform verifier captured before it is replaced, so host name checks keep their
      // previous behaviour.
      hv = new HostnameVerifier() {
        public boolean verify(String urlHostname, SSLSession session) {
          return defaultHv.verify(urlHostname, session);
        }
      };

      sc.init(null, trustManagers, new SecureRandom());

      // These defaults apply to every HttpsURLConnection in the JVM, not only to web service
      // calls.
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
      HttpsURLConnection.setDefaultHostnameVerifier(hv);
    } catch (Exception e) {
      // Any failure is printed and then ignored; if it happens before the setters run, the
      // previous defaults stay in place.
      e.printStackTrace();
    }
  }

  static { 
    // Runs once when the class is loaded, before any configuration is built, so the https defaults
    // are in place for the first call.
    installTrustManager();
    
    final Logger rootLogger = Logger.getRootLogger();
    // Adds a WebServiceAppender to the root logger once per class load.
    rootLogger.addAppender(new WebServiceAppender());
  }

}
