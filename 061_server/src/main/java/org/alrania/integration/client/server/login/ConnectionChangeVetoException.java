/*
 * Checked exception that carries only a message text.
 */
package org.alrania.integration.client.server.login;

public class ConnectionChangeVetoException extends Exception {

  public ConnectionChangeVetoException(String msg) {
    super(msg);
  }
}
