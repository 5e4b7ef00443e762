/*
 * Answer to a login request: whether it was granted.
 */
package org.alrania.integration.client.server.login;

public interface LoginRequest {

  boolean isGranted();
}
