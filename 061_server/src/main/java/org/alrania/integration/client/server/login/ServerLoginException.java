/*
 * Login failure that records which user name the attempt was for, alongside the message, the cause
 * or both.
 */
package org.alrania.integration.client.server.login;

public class ServerLoginException extends Exception {

  /**
   * May be null; no constructor checks it.
   */
  private final String userName;

  public ServerLoginException(String userName, String msg) {
    super(msg);
    this.userName = userName;
  }

  public ServerLoginException(String userName, Throwable cause) {
    super(cause);
    this.userName = userName;
  }

  public ServerLoginException(String userName, String msg, Throwable cause) {
    super(msg, cause);
    this.userName = userName;
  }

  public String getUserName() {
    return userName;
  }
}
