/*
 * Pairs server information with login credentials and defines identity as the same server plus the
 * same user name ignoring case; passwords and other credential fields do not matter.
 */
package org.alrania.integration.client.server.login;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.server.ServerInfo;

public final class LoginInfo {

  private final ServerInfo serverInfo;
  private final LoginCredentials creds;

  public LoginInfo(ServerInfo serverInfo, LoginCredentials creds) {
    Preconditions.checkNotNull(serverInfo, "server");
    Preconditions.checkNotNull(creds, "creds");
    this.serverInfo = serverInfo;
    this.creds = creds;
  }

  public ServerInfo getServerInfo() {
    return serverInfo;
  }

  public LoginCredentials getLoginCredentials() {
    return creds;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof LoginInfo) {
      LoginInfo that = (LoginInfo) o;
      return this.serverInfo.equals(that.serverInfo)
          && getUserName(this.creds).equalsIgnoreCase(getUserName(that.getLoginCredentials()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = 31 * hash + serverInfo.hashCode();
    hash = 31 * hash + caseInsensitiveHash(getUserName(creds));
    return hash;
  }

  /**
   * Folds each code point through upper then lower case before hashing, so names differing only in
   * case hash alike: "ab" gives 31*97+98 = 3105, and "AB" folds to the same.
   */
  private static int caseInsensitiveHash(String s) {
    int h = 0;
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      i += Character.charCount(cp);
    }
    return h;
  }

  /**
   * A null user name is treated as empty, so it equals an empty name.
   */
  private static String getUserName(LoginCredentials credentials) {
    String userName = credentials.getUser();
    return userName == null ? "" : userName;
  }
}
