/*
 * Holds the current connection's server, server id, user and password details, shared between
 * threads. Every read and write takes the same private lock, so setConnected and setDisconnected
 * replace their fields as one unit and readers never see half of an update. Getters for text
 * fields turn null into an empty string.
 */
package org.alrania.integration.client.server.login;

import com.google.common.base.Strings;

import org.alrania.integration.client.server.ServerAddress;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.User;

public final class LoginConfiguration {

  private String serverName;
  private ServerGuid serverGuid;
  private String userName;
  private String password;
  private String passwordHash;
  private boolean useHttps;
  private final Object lock = new Object();

  /**
   * Clears everything except the HTTPS choice, which survives a disconnect; the server id becomes
   * null rather than empty.
   */
  public void setDisconnected() {
    synchronized (lock) {
      serverName = "";
      userName = "";
      password = "";
      passwordHash = "";
      serverGuid = null;
    }
  }

  /**
   * For credentials built from a hash alone the password is null here and reads back as empty.
   */
  public void setConnected(ServerAddress serverAddr, ServerGuid serverGuid,
      LoginCredentials loginCreds) {
    synchronized (lock) {
      this.serverName = serverAddr.toString();
      this.serverGuid = serverGuid;
      this.userName = loginCreds.getUser();
      this.password = loginCreds.getPassword();
      this.passwordHash = loginCreds.getPasswordHash();
    }
  }

  public void updateUserProfile(User user) {
    synchronized (lock) {
      this.userName = user.getUserName();
      // A user without a password hash keeps the stored password and hash, and only the name
      // changes.
      if (user.getPasswordHash() != null) {
        this.passwordHash = user.getPasswordHash();
        this.password = user.getPassword();
      }
    }
  }

  public void setServerName(String serverName) {
    synchronized (lock) {
      this.serverName = serverName;
    }
  }

  public String getServerName() {
    synchronized (lock) {
      return serverName;
    }
  }

  public ServerGuid getServerId() {
    synchronized (lock) {
      return serverGuid;
    }
  }

  public String getUserName() {
    synchronized (lock) {
      return Strings.nullToEmpty(userName);
    }
  }

  public String getPassword() {
    synchronized (lock) {
      return Strings.nullToEmpty(password);
    }
  }

  public String getPasswordHash() {
    synchronized (lock) {
      return Strings.nullToEmpty(passwordHash);
    }
  }

  public void setUseHttps(boolean useHttps) {
    synchronized (lock) {
      this.useHttps = useHttps;
    }
  }

  public boolean isUsingHttps() {
    synchronized (lock) {
      return useHttps;
    }
  }
}
