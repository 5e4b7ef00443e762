/*
 * Marks rejected login credentials, and tells from a remote exception's message text whether a
 * server reported such a rejection.
 */
package org.alrania.integration.client.server.login;

import java.rmi.RemoteException;

import org.apache.commons.lang.StringUtils;

public final class InvalidCredentialsException extends Exception {

  private static final String INVALID_USERNAME_PREFIX = "Invalid user name and/or password";

  public static boolean isInvalidCredentialsError(RemoteException cause) {
    String message = cause.getMessage();
    // A null or empty message never counts as a credentials error.
    if (StringUtils.isEmpty(message)) {
      return false;
    }

    // Strip the exception name from beginning of message if it's present
    String stripPrefix = "java.rmi.RemoteException: ";
    // A message like "java.rmi.RemoteException: Invalid user name and/or password" is cut to the
    // part after the prefix, then matched ignoring case.
    if (message.startsWith(stripPrefix)) {
      message = StringUtils.substringAfter(message, stripPrefix);
    }

    return StringUtils.startsWithIgnoreCase(message, INVALID_USERNAME_PREFIX);
  }

  public InvalidCredentialsException(Throwable e) {
    super(INVALID_USERNAME_PREFIX + ".", e);
  }
}
