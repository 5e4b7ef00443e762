/*
 * Answer from a successful authentication: the server and user identifiers, admin flag, server
 * version text and extra key-value pairs.
 */
package org.alrania.integration.client.server.login;

import java.util.Map;

import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.UserId;

public interface AuthenticateResult {

  ServerGuid serverGuid();

  UserId userGuid();

  boolean isUserAdmin();

  String versionString();

  Map<String, String> keyValues();
}
