/*
 * Immutable login details: server text, user, password and its hash, and HTTPS and store-password
 * flags. Built either from a plain password, hashed on construction, or from a known hash, in
 * which case no password is kept. The server text becomes an address only on demand.
 */
package org.alrania.integration.client.server.login;

import org.alrania.integration.client.server.IllegalServerAddressException;
import org.alrania.integration.client.server.ServerAddress;
import org.alrania.integration.client.server.ServerAddressFactory;
import org.alrania.util.crypto.DigestUtils;

public final class LoginCredentials {

  public static class PasswordHash {

    public String hash;

    public PasswordHash(String hash) {
      this.hash = hash;
    }
  }

  /**
   * Read once when the class loads; true only if the system property of this name is set to
   * "true", ignoring case.
   */
  private static final boolean KEEP_PASSWORDS_1_2_COMPATIBLE = Boolean
      .getBoolean("KeepPasswordsCompatibleWith_1.2");

  private final ServerAddressFactory addressFactory;
  private final String server;
  private final String user;
  private final String password;
  private final String passwordHash;
  private final boolean useHttps;
  private final boolean storePasswordOnClient;

  public LoginCredentials(ServerAddressFactory addressFactory, String server, String user,
      String password, boolean useHttps, boolean storePasswordOnClient) {
    this.addressFactory = addressFactory;
    this.server = server;
    this.user = user;
    this.password = password;
    // With that property set, the hash is the plain password itself; otherwise it is
    // getMd5DigestAsHexString of the password.
    this.passwordHash = KEEP_PASSWORDS_1_2_COMPATIBLE ? password : DigestUtils
        .getMd5DigestAsHexString(password);
    this.useHttps = useHttps;
    this.storePasswordOnClient = storePasswordOnClient;
  }

  public LoginCredentials(ServerAddressFactory addressFactory, String server, String user,
      PasswordHash passwordHash, boolean useHttps) {
    this.addressFactory = addressFactory;
    this.server = server;
    this.user = user;
    // No password is known here, so getPassword returns null and storing it on the client is
    // always off.
    this.password = null;
    this.passwordHash = passwordHash.hash;
    this.useHttps = useHttps;
    this.storePasswordOnClient = false;
  }

  public String getServer() {
    return server;
  }

  public ServerAddress getServerAddress() throws IllegalServerAddressException {
    // Parsed on each call, and may throw if the server text is not a valid address.
    return addressFactory.fromString(server, useHttps);
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public String getPasswordHash() {
    return passwordHash;
  }

  public boolean isUsingHttps() {
    return useHttps;
  }

  public boolean storePasswordOnClient() {
    return storePasswordOnClient;
  }

  @Override
  public String toString() {
    String result = user + " @ " + server;
    if (useHttps) {
      result += " using https";
    }
    return result;
  }
}
